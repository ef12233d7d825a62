/*
 * Moshi adapter that turns a String-to-String map into one brace-wrapped text of unquoted
 * key:value pairs joined by commas, and splits such text back into a HashMap. An empty map becomes
 * an empty string, and an empty string becomes an empty map, so the two directions mirror each
 * other.
 */
package mom.social.socialmom.core.platform.adapter

import android.util.Log
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class RequirementsTypeAdapter {
    @ToJson
    fun toJson(requirements: Map<String, String>): String {
        Log.v("DEV_JSON", "toJson")
        if (requirements.keys.isNotEmpty()) {
            var serializedRequirements = ""
            // For example, a then 1 and b then 2 build "a:1,b:2,", and after the trailing comma is
            // removed the result is "{a:1,b:2}".
            for ((key, value) in requirements) serializedRequirements += "$key:$value,"
            // drop the trailing comma
            val truncate = serializedRequirements.substring(0, serializedRequirements.length - 1)
            val json = "{$truncate}"
            Log.v("DEV_JSON", "toJson: $json")
            return json
        } else return ""
    }

    @FromJson
    fun fromJson(requirements: String): Map<String, String> {
        Log.v("DEV_JSON", "fromJson")
        val requirementsMap = HashMap<String, String>()
        if (requirements.isEmpty()) return requirementsMap
        // Every brace is removed, including any inside keys or values.
        val stripBraces = requirements.replace("{", "").replace("}", "")
        val requirementsList = stripBraces.split(",")
        for (requirement in requirementsList) {
            val keyValuePair = requirement.split(":")
            // A piece without exactly one colon is skipped, so an empty piece or a value
            // containing ':' drops that entry; a repeated key keeps the last value.
            if (keyValuePair.size == 2) requirementsMap[keyValuePair[0]] = keyValuePair[1]
        }
        return requirementsMap
    }
}
