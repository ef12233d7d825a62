/*
 * Callbacks a comment row passes its taps to, each with the comment, user or mention id involved;
 * getLoggedInUser lets the row tell whether the author is the current user.
 */
package mom.social.socialmom.View.ViewHolder.Content

import android.view.View

import mom.social.socialmom.Model.Content.Comment
import mom.social.socialmom.Model.Profile.UserProfile

interface CommentInteractionListener {
    fun onUserClick(user: UserProfile)
    fun onMentionClick(userId: String)
    fun onLikeClick(comment: Comment, viewHolder: CommentViewHolder)
    fun onLikeCountClick(comment: Comment)
    fun onReplyClick(comment: Comment, viewHolder: CommentViewHolder)
    fun onOptionsClick(comment: Comment, view: View)

    fun getLoggedInUser(): UserProfile?
}
