/*
 * Shows one existing friend in a list row, filled from a Friends item. The init block wires the
 * click listeners once. Each listener reads the relationship saved by the latest bind, so a click
 * before any bind does nothing. bindContent narrows generic list content to Friends and hands it
 * to bind. recycle cancels the picture load so a reused row does not show a stale image.
 */
package mom.social.socialmom.View.ViewHolder.Relationship

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide

import mom.social.socialmom.Model.Friends.Friends
import mom.social.socialmom.R
import mom.social.socialmom.SocialMomApplication
import mom.social.socialmom.Utilities.Extensions.toFriendlyDate
import mom.social.socialmom.Utilities.Extensions.setNetworkImageOrDefault
import mom.social.socialmom.View.RecyclerView.ViewType

class ExistingFriendViewHolder(parent: ViewGroup,
                               listener: UserViewHolder.InteractionListener) :
        UserViewHolder(parent, R.layout.row_friend_existing, listener) {

    /**
     * Set only by bind. Click handlers read it when the click happens, so they act on whichever
     * friend is currently bound.
     */
    private var relationship: Friends? = null

    val pictureImageView by lazy { itemView.findViewById<ImageView>(R.id.pictureImageView) }

    val nameTextView by lazy { itemView.findViewById<TextView>(R.id.nameTextView) }

    val lastSeenTextView by lazy { itemView.findViewById<TextView>(R.id.lastSeenTextView) }

    val chatIcon by lazy { itemView.findViewById<ImageView>(R.id.chatIcon) }

    val moreOptionsIcon by lazy { itemView.findViewById<ImageView>(R.id.moreOptionsIcon) }

    init {
        chatIcon.visibility = View.GONE
        pictureImageView.setOnClickListener {
            relationship?.userProfile?.let { listener.onUserClick(it) }
        }
        nameTextView.setOnClickListener {
            relationship?.userProfile?.let { listener.onUserClick(it) }
        }
        chatIcon.setOnClickListener {
            relationship?.userId?.let { listener.onChatClick(it) }
        }
        moreOptionsIcon.setOnClickListener {
            relationship?.let { listener.onOptionsClick(it) }
        }
    }

    override fun bindContent(content: ViewType) {
        // Content that is not Friends returns early and leaves the row and the stored relationship
        // as they were.
        bind(content as? Friends ?: return)
    }

    fun bind(relationship: Friends) {
        this.relationship = relationship
        nameTextView.text = relationship.displayName
        // The username view is looked up on every bind instead of being cached like the other
        // views.
        itemView.findViewById<TextView>(R.id.username).text = relationship.username
        pictureImageView.setNetworkImageOrDefault(relationship.profilePictureUrl, R.drawable.content_profile_default)
        // Copied into a local so the null check smart-casts it inside the branch.
        val lastSeen = relationship.lastSeen
        if (lastSeen != null) {
            lastSeenTextView.visibility = View.VISIBLE
            lastSeenTextView.text = lastSeenTextView.context.getString(R.string.userLastSeenHeader,
                lastSeen.toFriendlyDate(lastSeenTextView.context)) ?: ""
        } else {
            // Explicitly hidden so a reused row does not keep the previous friend's last-seen
            // text.
            lastSeenTextView.visibility = View.GONE
        }
    }

    override fun recycle() {
        // Clearing through the application context cancels any pending Glide request, so a late
        // load cannot land in this view after it is rebound. setImageResource(0) then empties the
        // view.
        Glide.with(SocialMomApplication.appContext).clear(pictureImageView)
        pictureImageView.setImageResource(0)
    }
}
