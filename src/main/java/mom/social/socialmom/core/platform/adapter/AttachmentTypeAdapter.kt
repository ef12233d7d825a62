/*
 * Moshi adapter that maps AttachmentTypes to its constant name in JSON and back again.
 */
package mom.social.socialmom.core.platform.adapter

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import mom.social.socialmom.Model.Content.AttachmentTypes

class AttachmentTypeAdapter {
    @ToJson
    fun toJson(attachmentType: AttachmentTypes): String {
        return attachmentType.name
    }

    @FromJson
    fun fromJson(attachmentTypeString: String): AttachmentTypes {
        // Unknown or differently cased text makes valueOf throw instead of returning a default.
        return AttachmentTypes.valueOf(attachmentTypeString)
    }
}
