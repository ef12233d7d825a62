/*
 * Models a shared publication as content, adding title, excerpt, links, image, attribution and
 * original URL.
 */
package mom.social.socialmom.Model.Content

import mom.social.socialmom.Model.Profile.UserProfile
import org.joda.time.DateTime

/**
 * Here author and createdAt are nullable vars, so the base must declare them nullable. Offer and
 * Post narrow them to non-null, while a Publication can have them set after construction.
 */
class Publication(override val id: String,
                  override val type: ContentTypes,
                  override var author: UserProfile?,
                  override var createdAt: DateTime?,
                  override val editedAt: DateTime,
                  override var visibility: ContentVisibility,
                  override var message: String?,
                  override val attachments: List<Attachment>,
                  override var comments: MutableList<Comment>?,
                  override var isFavorite: Boolean?,
                  override var likeCount: Int?,
                  override var commentCount: Int?,
                  var title: String?,
                  var excerpt: String?,
                  var publicationUrl: String?,
                  var attributionSource: String?,
                  val imageUrl: String?,
                  var originalURL: String?,
                  override var mentions: Map<String, String>?) : ContentBase() {
    override val viewType: Int get() = viewTypeInt

    companion object {
        /**
         * The literal exceeds Int.MAX_VALUE, so Kotlin types it as a Long. toInt keeps the low 32
         * bits, which gives a negative Int with the same bit pattern.
         */
        const val viewTypeInt: Int = 0xbfbba22c.toInt()
    }
}
