/*
 * Moshi adapter that serializes ContentTypes by constant name and parses it back by exact name.
 */
package mom.social.socialmom.core.platform.adapter

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import mom.social.socialmom.Model.Content.ContentTypes

class ContentTypeAdapter {
    @ToJson
    fun toJson(contentType: ContentTypes): String {
        return contentType.name
    }

    @FromJson
    fun fromJson(contentTypeString: String): ContentTypes {
        // Case must match exactly; unmatched text throws IllegalArgumentException.
        return ContentTypes.valueOf(contentTypeString)
    }
}
