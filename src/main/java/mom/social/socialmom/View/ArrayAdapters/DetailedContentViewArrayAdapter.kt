/*
 * Extends the content list adapter so it can also show comment rows and so event rows omit their
 * small header. The adapter itself is the CommentInteractionListener of every CommentViewHolder it
 * creates, and it passes each comment action on to the optional commentInteractionListener. Any
 * view type other than comments goes through the parent's creation and binding.
 */
package mom.social.socialmom.View.ArrayAdapters

import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import mom.social.socialmom.Model.Content.Comment
import mom.social.socialmom.R
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.View.ViewHolder.Content.CommentInteractionListener
import mom.social.socialmom.View.ViewHolder.Content.CommentViewHolder
import mom.social.socialmom.View.ViewHolder.Content.EventViewHolder

/**
 * The default for contentArray comes before the required hideContent, so a caller that omits the
 * list must pass hideContent by name.
 */
class DetailedContentViewArrayAdapter(contentArray: ArrayList<ViewType> = ArrayList(), hideContent: Boolean) : ContentViewArrayAdapter(contentArray, true, hideContent), CommentInteractionListener {

    var commentInteractionListener: CommentInteractionListener? = null

    override fun onMentionClick(userId: String) {
        commentInteractionListener?.onMentionClick(userId)
    }

    override fun onLikeClick(comment: Comment, viewHolder: CommentViewHolder) {
        commentInteractionListener?.onLikeClick(comment, viewHolder)
    }

    override fun onLikeCountClick(comment: Comment) {
        commentInteractionListener?.onLikeCountClick(comment)
    }

    override fun onReplyClick(comment: Comment, viewHolder: CommentViewHolder) {
        commentInteractionListener?.onReplyClick(comment, viewHolder)
    }

    override fun onOptionsClick(comment: Comment, view: View) {
        commentInteractionListener?.onOptionsClick(comment, view)
    }

    /**
     * Comment rows are built here with this adapter as their listener; every other view type falls
     * through to the parent.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == Comment.viewTypeInt) {
            return CommentViewHolder(parent, this)
        }
        return super.onCreateViewHolder(parent, viewType)
    }

    /**
     * The parent binds first, and the header is hidden afterwards, so GONE is the last change made
     * to it during this bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        if (holder is EventViewHolder) {
            // The event row layout must contain header_container_small, because a missing view
            // gives null here and setting its visibility would throw.
            val smallHeader = holder.itemView.findViewById<ConstraintLayout>(R.id.header_container_small)
            smallHeader.visibility = View.GONE
        }
    }
}
