/*
 * Shows a feed row announcing a user, with their network-loaded profile picture (default drawable
 * as fallback) and a formatted message naming them. Click listeners are attached once in init and
 * read the userAnnouncement field at click time, so they act on whatever item bind stored last.
 * bindContent passes on only UserAnnouncement values. recycle cancels the picture load and empties
 * the image before the row is reused.
 */
package mom.social.socialmom.View.ViewHolder.Content

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import mom.social.socialmom.Model.Content.UserAnnouncement
import mom.social.socialmom.R
import mom.social.socialmom.SocialMomApplication
import mom.social.socialmom.Utilities.Extensions.inflate
import mom.social.socialmom.Utilities.Extensions.setNetworkImageOrDefault
import mom.social.socialmom.View.RecyclerView.Recyclable
import mom.social.socialmom.View.RecyclerView.ViewType

class UserAnnouncementViewHolder(parent: ViewGroup, val listener: FeedBaseViewHolder.InteractionListener) : RecyclerView.ViewHolder(parent.inflate(R.layout.row_feed_user_announcement)), Recyclable {

    /**
     * The lookups are lazy, but init dereferences three of them with !!, so they run at
     * construction and a layout lacking one of those ids throws there.
     */
    val profileImageView: ImageView? by lazy { itemView.findViewById(R.id.profileImage) as ImageView? }
    val announcementMessageView: TextView? by lazy { itemView.findViewById(R.id.announcementMessage) as TextView? }
    val chatButton: ImageView? by lazy { itemView.findViewById(R.id.chatButton) as ImageView? }
    val addFriendButton: ImageView? by lazy { itemView.findViewById(R.id.addFriend) as ImageView? }

    private var userAnnouncement: UserAnnouncement? = null

    init {
        // Before the first bind the field is null, so a click does nothing.
        profileImageView!!.setOnClickListener {
            this.userAnnouncement?.let {
                this.userAnnouncement!!.user?.let { user ->
                    listener.onUserClick(user)
                }
            }
        }
        chatButton!!.setOnClickListener {
            this.userAnnouncement?.let {
                this.userAnnouncement!!.user?.accountId?.let { accountId ->
                    listener.onChatClick(accountId)
                }
            }
        }
        // The callback fires only when both the user and the relationship status are non-null;
        // otherwise the click is silently ignored.
        addFriendButton!!.setOnClickListener {
            this.userAnnouncement?.let { userAnnouncement ->
                userAnnouncement.user?.let { user ->
                    this@UserAnnouncementViewHolder.userAnnouncement?.relationshipStatus?.let {
                        this@UserAnnouncementViewHolder.userAnnouncement!!.relationshipStatus?.let { it1 ->
                            listener.onAddFriendClick(user, it1)
                        }
                    }
                }
            }
        }
    }

    override fun bindContent(content: ViewType) {
        (content as? UserAnnouncement)?.let { announcement ->
            bind(announcement)
        }
    }

    fun bind(userAnnouncement: UserAnnouncement) {
        this.userAnnouncement = userAnnouncement

        profileImageView?.let { imageView ->
            imageView.setImageResource(0)
            imageView.setNetworkImageOrDefault(userAnnouncement.user.profilePictureURL, R.drawable.content_profile_default)
        }

        announcementMessageView?.let {
            // The user's username-or-display-name fills the argument of the
            // userAnnouncementMessage string resource.
            it.text = announcementMessageView?.context?.getString(R.string.userAnnouncementMessage, userAnnouncement.user.usernameOrDisplayName)
        }
    }

    override fun recycle() {
        profileImageView?.let { imageView ->
            val requestManager = Glide.with(SocialMomApplication.appContext)
            // Clearing through Glide cancels any pending request for this view, so a late result
            // cannot land in a row now showing another item.
            requestManager.clear(imageView)
            imageView.setImageResource(0)
        }
    }
}
