/*
 * Moshi adapter that writes an ActivityContentTypes value as its constant name and reads it back
 * by exact, case-sensitive name match.
 */
package mom.social.socialmom.core.platform.adapter

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import mom.social.socialmom.Model.Content.ActivityContentTypes

class ActivityContentTypeAdapter {
    @ToJson
    fun toJson(activityContentType: ActivityContentTypes): String {
        return activityContentType.name
    }

    @FromJson
    fun fromJson(activityContentTypeString: String): ActivityContentTypes {
        // Enum valueOf throws IllegalArgumentException for any string that names no constant.
        return ActivityContentTypes.valueOf(activityContentTypeString)
    }
}
