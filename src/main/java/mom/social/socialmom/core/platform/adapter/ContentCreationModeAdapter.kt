/*
 * Moshi adapter that stores ContentCreationModes as the constant name string and restores it with
 * valueOf.
 */
package mom.social.socialmom.core.platform.adapter

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import mom.social.socialmom.Model.Content.ContentCreationModes

class ContentCreationModeAdapter {
    @ToJson
    fun toJson(creationMode: ContentCreationModes): String {
        return creationMode.name
    }

    @FromJson
    fun fromJson(creationModeString: String): ContentCreationModes {
        // A string with no matching constant throws IllegalArgumentException, which aborts parsing
        // of the enclosing JSON.
        return ContentCreationModes.valueOf(creationModeString)
    }
}
