/*
 * Moshi adapter that writes ContentVisibility as its lowercased constant name.
 */
package mom.social.socialmom.core.platform.adapter

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import mom.social.socialmom.Model.Content.ContentVisibility

class VisibilityAdapter {
    @ToJson
    fun toJson(visibility: ContentVisibility): String {
        return visibility.name.lowercase()
    }

    @FromJson
    fun fromJson(visibilityString: String): ContentVisibility {
        // Reading hands the text to ContentVisibility.fromString, not valueOf, because the written
        // form is lowercase.
        return ContentVisibility.fromString(visibilityString)
    }
}
