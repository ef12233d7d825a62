/*
 * Models one comment with its author, text, optional attachment, likes and nested replies, and
 * every instance reports the same fixed view type.
 */
package mom.social.socialmom.Model.Content

import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.View.RecyclerView.ViewType
import org.joda.time.DateTime

class Comment (
        val id: String,
        var parentId: String,

        val createdAt: DateTime,
        val author: UserProfile,
        var message: String,
        var attachment: Attachment?,

        var childComments: MutableList<Comment>,
        var isLiked: Boolean,
        var likeCount: Int,
        var mentions: Map<String, String>?  // <screenName, userId>
) : ViewType {

    @Transient
    lateinit var parentContent: Content

    var isNestedComment: Boolean = false


    companion object {
        val viewTypeInt = 950398559
    }

    override val viewType: Int get() {
        return viewTypeInt
    }
}
