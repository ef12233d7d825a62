/*
 * Shows one blocked user as a list row on top of UserViewHolder, using the row_user_blocked
 * layout. Its views are looked up lazily, and init wires the click handlers once; the handlers
 * read the blockedUser field at click time, so they follow whatever bind last stored. Picture and
 * name taps report the user as a brief through onUserClick, and the unblock tap reports the user
 * id. recycle drops any image load still pending for a reused row.
 */
package mom.social.socialmom.View.ViewHolder.Relationship

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide

import mom.social.socialmom.R
import mom.social.socialmom.SocialMomApplication
import mom.social.socialmom.Utilities.Extensions.setNetworkImageOrDefault
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.feature.Friends.ManageBlockedUsersActivity.BlockedUser

class BlockedUserViewHolder(parent: ViewGroup,
                            listener: UserViewHolder.InteractionListener) : UserViewHolder(parent, R.layout.row_user_blocked, listener) {
    /**
     * Null until the first bind, and while null every click handler does nothing.
     */
    private var blockedUser: BlockedUser? = null

    /**
     * Resolved on first access, which init triggers, then cached for the holder's life.
     */
    val pictureImageView: ImageView by lazy {
        itemView.findViewById<ImageView>(R.id.pictureImageView)
    }

    val nameTextView: TextView by lazy {
        itemView.findViewById<TextView>(R.id.nameTextView)
    }

    val unblockButton: ImageView by lazy {
        itemView.findViewById<ImageView>(R.id.unblockButton)
    }

    init {
        pictureImageView.setOnClickListener {
            blockedUser?.toUserBrief()?.let {
                listener.onUserClick(it)
            }
        }

        nameTextView.setOnClickListener {
            blockedUser?.toUserBrief()?.let {
                listener.onUserClick(it)
            }
        }

        unblockButton.setOnClickListener {
            // Copying to a local gives a stable non-null value; a click before any bind is
            // ignored.
            val blockedUser = blockedUser ?: return@setOnClickListener

            // The holder itself is passed along with the id.
            listener.onUnblockClick(blockedUser.userId, this)
        }
    }

    override fun bindContent(content: ViewType) {
        // Content of any other type is ignored, leaving the previous binding on screen.
        bind(content as? BlockedUser ?: return)
    }

    /**
     * Binds the blocked user to this view.
     *
     * @param blockedUser The blocked user to bind.
     */
    fun bind(blockedUser: BlockedUser) {
        this.blockedUser = blockedUser

        nameTextView.text = blockedUser.toUserBrief().usernameOrDisplayName

        pictureImageView.setNetworkImageOrDefault(blockedUser.profilePicture, R.drawable.content_profile_default)
    }

    /**
     * Clearing the Glide request stops a late load from landing in the reused row, and resource 0
     * empties the image.
     */
    override fun recycle() {
        Glide.with(SocialMomApplication.appContext)
                .clear(pictureImageView)

        pictureImageView.setImageResource(0)
    }
}
