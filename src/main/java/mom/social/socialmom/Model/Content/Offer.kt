/*
 * Models an offer as ContentBase content, adding name, price, phone, link, location and a featured
 * flag, plus a fixed view-type code for list display.
 */
package mom.social.socialmom.Model.Content

import com.squareup.moshi.Json
import mom.social.socialmom.Model.Common.Location
import mom.social.socialmom.Model.Profile.UserProfile
import org.joda.time.DateTime

/**
 * Field-level Moshi annotations map the JSON keys contentId and contentType onto id and type. The
 * comments field is marked transient, and Moshi's reflective adapters skip transient fields.
 */
class Offer(@field:Json(name = "contentId") override val id: String,
            @field:Json(name = "contentType") override val type: ContentTypes,
            override val author: UserProfile,
            override val createdAt: DateTime,
            override val editedAt: DateTime,
            override var visibility: ContentVisibility,
            override var message: String?,
            override val attachments: List<Attachment>,
            @Transient override var comments: MutableList<Comment>?,
            override var isFavorite: Boolean?,
            override var likeCount: Int?,
            override var commentCount: Int?,
            val offerUrl: String?,
            val isFeatured: Boolean?,
            var offerName: String?,
            var price: String?,
            var phoneNumber: String?,
            var location: Location?,
            override var mentions: Map<String, String>?) : ContentBase() {
    /**
     * Every Offer returns the same companion constant, which can be read as Offer.viewTypeInt
     * without an instance.
     */
    override val viewType get() = viewTypeInt

    companion object {
        const val viewTypeInt: Int = 0x064c1a5c
    }
}
