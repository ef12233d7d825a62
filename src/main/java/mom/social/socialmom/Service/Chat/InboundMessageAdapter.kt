/*
 * Moshi adapter that first decodes a frame into Intermediate, where data may be any JSON value. It
 * then re-encodes that value as a JSON string, so InboundMessage.data can be parsed later into a
 * type chosen from method.
 */
package mom.social.socialmom.Service.Chat

import com.squareup.moshi.FromJson
import com.squareup.moshi.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader

class InboundMessageAdapter {

    @FromJson
    fun fromJson(
            reader: JsonReader,
            intermediateAdapter: JsonAdapter<Intermediate>,
            dataAdapter: JsonAdapter<Any>
    ): InboundMessage {
        val result = intermediateAdapter.fromJson(reader)!!
        // Example: a data object {"authenticationSuccessful":true} is read as a Map and written
        // back as that JSON text. A missing or null data stays null.
        val data = if (result.data == null) {
            null
        } else {
            dataAdapter.toJson(result.data)
        }
        return InboundMessage(
                result.messageClass,
                result.version,
                result.method,
                result.messageId,
                result.isSuccessful,
                data,
                result.error
        )
    }

    /**
     * Mirrors InboundMessage except that data is decoded untyped.
     */
    class Intermediate(
            @field:Json(name = "class")
            val messageClass: MessageClass,
            val version: Int,
            val method: String,
            val messageId: Int?,
            val isSuccessful: Boolean?,
            val data: Any?,
            val error: ChatError?
    )
}
