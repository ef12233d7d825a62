/*
 * Shows a mixed feed in a RecyclerView and sends the user actions of every row to one outside
 * listener. When a holder is created, the view type number picks the holder class, and the holder
 * gets this adapter as its interaction listener. Holders that take the header and content flags
 * also receive them. On bind, the base adapter binds first, and then feed holders are tagged with
 * a ContentView built from their content id. Each callback below only forwards to
 * interactionListener, so actions reach a screen only after that field has been set.
 */
package mom.social.socialmom.View.ArrayAdapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import mom.social.socialmom.Model.Content.AttendingStatus
import mom.social.socialmom.Model.Content.ContentBase
import mom.social.socialmom.Model.Content.Event
import mom.social.socialmom.Model.Content.NotificationEvent
import mom.social.socialmom.Model.Content.Offer
import mom.social.socialmom.Model.Content.Post
import mom.social.socialmom.Model.Content.Publication
import mom.social.socialmom.Model.Content.UserAnnouncement
import mom.social.socialmom.Model.Content.VideoContent
import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.Model.Relationships.RelationshipStatus
import mom.social.socialmom.View.RecyclerView.AdapterMultiBase
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.View.ViewHolder.Content.EventViewHolder
import mom.social.socialmom.View.ViewHolder.Content.FeedBaseViewHolder
import mom.social.socialmom.View.ViewHolder.Content.NotificationEventViewHolder
import mom.social.socialmom.View.ViewHolder.Content.OfferViewHolder
import mom.social.socialmom.View.ViewHolder.Content.PostViewHolder
import mom.social.socialmom.View.ViewHolder.Content.PublicationViewHolder
import mom.social.socialmom.View.ViewHolder.Content.UserAnnouncementViewHolder
import mom.social.socialmom.View.ViewHolder.Content.UserLikeViewHolder
import mom.social.socialmom.View.ViewHolder.Content.VideoContentViewHolder

/**
 * showHeader and hideContent are read-only and are passed to holders only in onCreateViewHolder.
 * Holders that already exist keep the values they were built with, so different settings need a
 * new adapter.
 */
open class ContentViewArrayAdapter(
    contentArray: ArrayList<ViewType> = arrayListOf(),
    val showHeader: Boolean = true,
    val hideContent: Boolean = false
) : AdapterMultiBase(contentArray), FeedBaseViewHolder.InteractionListener {
    /**
     * The tag is set again on every bind, so a recycled holder's itemView always carries a
     * ContentView for the item it now shows. A holder that is not a FeedBaseViewHolder, or whose
     * contentId is null, keeps whatever tag it already had.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        (holder as? FeedBaseViewHolder)?.contentId?.let {
            holder.itemView.tag = ContentView(it, 0.0)
        }
    }

    /**
     * viewType is checked against each content class's viewTypeInt. Any number that matches none
     * of them goes to AdapterMultiBase. Passing this as the listener is what sends holder clicks
     * through the forwarding methods below.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VideoContent.viewTypeInt -> VideoContentViewHolder(parent, hideContent, this)
            NotificationEvent.viewTypeInt -> NotificationEventViewHolder(parent, this)
            Event.viewTypeInt -> EventViewHolder(parent, showHeader, hideContent, this)
            Publication.viewTypeInt -> PublicationViewHolder(
                parent,
                hideContent,
                showHeader,
                this
            )
            Post.viewTypeInt -> PostViewHolder(parent, showHeader, hideContent, this)
            Offer.viewTypeInt -> OfferViewHolder(parent, hideContent, showHeader, this)
            UserAnnouncement.viewTypeInt -> UserAnnouncementViewHolder(parent, this)
            UserLikeViewHolder.UserLike.viewTypeInt -> UserLikeViewHolder(parent, this)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * Set this after construction. While it is null, every forwarded action is silently dropped,
     * and getBlackListedWords and getLoggedInUser return null.
     */
    var interactionListener: FeedBaseViewHolder.InteractionListener? = null

    override fun onEventRequirementsClick(event: Event) {
        interactionListener?.onEventRequirementsClick(event)
    }

    override fun onChatClick(userId: String) {
        interactionListener?.onChatClick(userId)
    }

    override fun onAddFriendClick(user: UserProfile, relationshipStatus: RelationshipStatus) {
        interactionListener?.onAddFriendClick(user, relationshipStatus)
    }

    override fun onEventDetailsClick(event: Event) {
        interactionListener?.onEventDetailsClick(event)
    }

    override fun onViewParticipantsClick(event: Event) {
        interactionListener?.onViewParticipantsClick(event)
    }

    /**
     * A null result can mean either that no listener is set or that the listener itself returned
     * null. Holders cannot tell these two cases apart.
     */
    override fun getBlackListedWords(): List<String>? = interactionListener?.getBlackListedWords()
    override fun onMentionClick(userId: String) {
        interactionListener?.onMentionClick(userId)
    }

    override fun onEventRSVP(event: Event, attendingStatus: AttendingStatus) {
        interactionListener?.onEventRSVP(event, attendingStatus)
    }

    override fun onPromoteClick(content: ContentBase) {
        interactionListener?.onPromoteClick(content)
    }

    override fun onContactOfferClick(offer: Offer) {
        interactionListener?.onContactOfferClick(offer)
    }

    override fun onContentShareClicked(content: ContentBase) {
        interactionListener?.onContentShareClicked(content)
    }

    override fun onMoreActionsClick(content: ContentBase, view: View) {
        interactionListener?.onMoreActionsClick(content, view)
    }

    override fun onCommentClick(content: ContentBase) {
        interactionListener?.onCommentClick(content)
    }

    override fun onLikeClick(content: ContentBase) {
        interactionListener?.onLikeClick(content)
    }

    override fun onLikeCountClick(contentId: String) {
        interactionListener?.onLikeCountClick(contentId)
    }

    override fun onUserClick(userProfile: UserProfile) {
        interactionListener?.onUserClick(userProfile)
    }

    /**
     * imageView may be null. It is passed through unchanged, together with index, for the listener
     * to act on.
     */
    override fun onContentClick(content: ContentBase, imageView: ImageView?, index: Int) {
        interactionListener?.onContentClick(content, imageView, index)
    }

    /**
     * position is the value the holder reported, passed on exactly as received.
     */
    override fun onNotificationClick(notificationEvent: NotificationEvent, position: Int) {
        interactionListener?.onNotificationClick(notificationEvent, position)
    }

    /**
     * Returns null whenever no listener is attached, even if a user is logged in elsewhere.
     */
    override fun getLoggedInUser(): UserProfile? = interactionListener?.getLoggedInUser()
}
