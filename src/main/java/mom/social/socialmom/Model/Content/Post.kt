/*
 * Models a plain post as ContentBase content with only the shared fields and no post-specific
 * data, plus a fixed view-type code for lists.
 */
package mom.social.socialmom.Model.Content

import mom.social.socialmom.Model.Profile.UserProfile
import org.joda.time.DateTime

class Post(override val id: String,
           override val type: ContentTypes,
           override val author: UserProfile,
           override val createdAt: DateTime,
           override val editedAt: DateTime,
           override var visibility: ContentVisibility,
           override var message: String?,
           override val attachments: List<Attachment>,
           override var comments: MutableList<Comment>?,
           override var isFavorite: Boolean?,
           override var likeCount: Int?,
           override var commentCount: Int?,
           override var mentions: Map<String, String>?) : ContentBase() {
    /**
     * Returns the companion constant, which can also be read as Post.viewTypeInt without an
     * instance, as the code for this row type.
     */
    override val viewType get() = viewTypeInt

    companion object {
        const val viewTypeInt: Int = 0x003498a0
    }
}
