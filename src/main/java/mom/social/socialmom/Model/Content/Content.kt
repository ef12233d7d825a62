/*
 * Defines the shared shape of a content item: id, type, author, timestamps, attachments,
 * visibility, text, mentions, counters and an optional comment list.
 */
package mom.social.socialmom.Model.Content

import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.View.RecyclerView.ViewType
import org.joda.time.DateTime

interface Content : ViewType {

    val id: String

    val type: ContentTypes
    val author: UserProfile?

    val createdAt: DateTime?
    val editedAt: DateTime?

    val attachments: List<Attachment>

    var visibility: ContentVisibility
    var message: String?

    var mentions: Map<String, String>?  // <screenName, userId>

    var likeCount: Int?
    var commentCount: Int?

    var isFavorite: Boolean?

    var comments: MutableList<Comment>?


    // COMMENT HELPERS
    fun findCommentIndex(commentId: String?) : Int? {
        if (commentId == null) {
            return null
        }

        val comments = this.comments
        if (comments == null) {
            return null
        }

        // Counts positions in a flattened list where each top-level comment is followed by its
        // direct replies; with A(replies a1, a2) then B, the positions are A 0, a1 1, a2 2 and B
        // 3. Deeper replies are not searched, and a null id, a null list or no match gives null.
        var index = 0
        var i = 0
        while (i < comments.size) {
            val comment = comments[i]

            if (comment.id == commentId) {
                return index
            }

            index++

            var j = 0
            while (j < comment.childComments.size) {
                if (comment.childComments[j].id == commentId) {
                    return index
                }

                index++
                j++
            }

            i++
        }

        return null
    }
}
