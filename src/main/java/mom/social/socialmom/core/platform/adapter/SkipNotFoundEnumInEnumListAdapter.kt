package mom.social.socialmom.core.platform.adapter

import com.squareup.moshi.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

/**
 * Reads a JSON array of enum names into a list, leaving out every element that names no constant
 * of enumType instead of failing the whole response. Names follow @Json when a constant has it.
 */
class SkipNotFoundEnumInEnumListAdapter<T : Enum<T>>(private val enumType: Class<T>) : JsonAdapter<List<T>>() {

    private val constants: Array<T> = enumType.enumConstants
    private val names: List<String> = constants.map {
        enumType.getField(it.name).getAnnotation(Json::class.java)?.name ?: it.name
    }

    override fun fromJson(reader: JsonReader): List<T>? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        val result = ArrayList<T>()
        reader.beginArray()
        while (reader.hasNext()) {
            if (reader.peek() == JsonReader.Token.STRING) {
                val index = names.indexOf(reader.nextString())
                if (index != -1) {
                    result.add(constants[index])
                }
            } else {
                reader.skipValue()
            }
        }
        reader.endArray()
        return result
    }

    override fun toJson(writer: JsonWriter, value: List<T>?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginArray()
        value.forEach { writer.value(names[it.ordinal]) }
        writer.endArray()
    }

    override fun toString(): String = "SkipNotFoundEnumInEnumListAdapter(${enumType.name})"
}
