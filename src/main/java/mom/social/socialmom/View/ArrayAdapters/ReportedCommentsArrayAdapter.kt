/*
 * Shows reported comments as reporter-info rows and comment rows, and relays every tap from them
 * to two optional outer listeners. Holders built here get the adapter itself as their listener,
 * and each override forwards to commentInteractionListener or reporterInfoListener, so a tap is
 * dropped while the matching listener is null. Reported-comment items are also bound through a
 * delegate registered in init, which forwards reporter-info taps the same way but ignores content
 * taps.
 */
package mom.social.socialmom.View.ArrayAdapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import mom.social.socialmom.Model.Content.Comment
import mom.social.socialmom.Model.Content.ContentBase
import mom.social.socialmom.Model.Content.ReportedComment
import mom.social.socialmom.Model.Content.ReportedContent
import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.View.DelegateAdapters.ReporterInfoDelegateAdapter
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.View.ViewHolder.Content.CommentInteractionListener
import mom.social.socialmom.View.ViewHolder.Content.CommentViewHolder
import mom.social.socialmom.View.ViewHolder.Content.ReporterInfoViewHolder

class ReportedCommentsArrayAdapter(commentsArray: ArrayList<ViewType>) : ContentViewArrayAdapter(commentsArray), ReporterInfoViewHolder.InteractionListener, CommentInteractionListener
{
    // Read at tap time by the forwarding methods, so it may be set after the adapter is built.
    var commentInteractionListener: CommentInteractionListener? = null
    var reporterInfoListener: ReporterInfoViewHolder.InteractionListener? = null
    var userProfile: UserProfile? = null

    override fun onUserClick(viewHolder: ReporterInfoViewHolder)
    {
        this.reporterInfoListener?.onUserClick(viewHolder)
    }

    override fun onMoreActionsClick(viewHolder: ReporterInfoViewHolder)
    {
        this.reporterInfoListener?.onMoreActionsClick(viewHolder)
    }

    override fun onViewParentContent(viewHolder: ReporterInfoViewHolder)
    {
        this.reporterInfoListener?.onViewParentContent(viewHolder)
    }

    // This overload takes a profile, not a holder: it is the comment row's user tap, so it goes to
    // the comment listener.
    override fun onUserClick(userProfile: UserProfile)
    {
        this.commentInteractionListener?.onUserClick(userProfile)
    }

    override fun onLikeClick(comment: Comment, viewHolder: CommentViewHolder)
    {
        this.commentInteractionListener?.onLikeClick(comment, viewHolder)
    }

    override fun onMentionClick(userId: String)
    {
        this.commentInteractionListener?.onMentionClick(userId)
    }

    override fun onLikeCountClick(comment: Comment)
    {
        this.commentInteractionListener?.onLikeCountClick(comment)
    }

    override fun onReplyClick(comment: Comment, viewHolder: CommentViewHolder)
    {
        this.commentInteractionListener?.onReplyClick(comment, viewHolder)
    }

    override fun onOptionsClick(comment: Comment, view: View)
    {
        this.commentInteractionListener?.onOptionsClick(comment, view)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    {
        return when(viewType)
        {
            // Only these two types are built here with this adapter as listener; any other type
            // falls back to the base adapter.
            ReportedContent.viewTypeInt -> ReporterInfoViewHolder(parent, this)
            Comment.viewTypeInt -> CommentViewHolder(parent, this)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
    {
        // The base bind runs first, so prepareForReportView acts on a holder already filled with
        // its comment; holders that are not comment holders skip the call through the safe cast.
        super.onBindViewHolder(holder, position)
        (holder as? CommentViewHolder)?.prepareForReportView()
    }

    init
    {
        // The anonymous listener reads reporterInfoListener on each tap instead of capturing its
        // value, so a listener assigned later still receives delegate events.
        delegateAdapters.put(ReportedComment.viewTypeInt, ReporterInfoDelegateAdapter(object : ReporterInfoViewHolder.InteractionListener
        {
            override fun onViewParentContent(viewHolder: ReporterInfoViewHolder)
            {
                reporterInfoListener?.onViewParentContent(viewHolder)
            }

            override fun onUserClick(viewHolder: ReporterInfoViewHolder)
            {
                reporterInfoListener?.onUserClick(viewHolder)
            }

            override fun onMoreActionsClick(viewHolder: ReporterInfoViewHolder)
            {
                reporterInfoListener?.onMoreActionsClick(viewHolder)
            }

            override fun onContentClick(content: ContentBase, imageView: ImageView?, index: Int)
            {
                // Content clicks are ignored for reported comments
            }
        }))
    }
}
