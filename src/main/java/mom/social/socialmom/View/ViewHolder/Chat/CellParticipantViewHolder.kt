/*
 * Shows one conversation participant as an avatar with a typing indicator and an online badge,
 * driven by the isTyping and isOnline flags of the bound ConversationParticipant. The avatar
 * lookup runs at construction, because init sets its click listener, while the other views resolve
 * on first use. bind sets the image, indicator and badge every time, so a reused holder does not
 * carry over the previous participant's indicator or badge. recycle cancels any pending image load
 * before reuse.
 */
package mom.social.socialmom.View.ViewHolder.Chat

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import mom.social.socialmom.R
import mom.social.socialmom.SocialMomApplication
import mom.social.socialmom.Utilities.Extensions.setNetworkImageOrDefault
import mom.social.socialmom.Utilities.Extensions.inflate
import mom.social.socialmom.View.RecyclerView.Recyclable
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.View.Views.TypingIndicatorView
import mom.social.socialmom.ViewModel.Chat.ConversationParticipant

class CellParticipantViewHolder(parent: ViewGroup, val listener: CellParticipantViewHolder.InteractionListener) : RecyclerView.ViewHolder(parent.inflate(R.layout.cell_participant_icon)), Recyclable {

    /**
     * Each view is resolved with findViewById once, on first access, and cached for the holder's
     * lifetime.
     */
    val pictureImageView: ImageView by lazy { itemView.findViewById<ImageView>(R.id.pictureImageView) }
    val typingIndicatorView: TypingIndicatorView by lazy { itemView.findViewById<TypingIndicatorView>(R.id.typingIndicatorView) }
    val onlineUserBadge: View by lazy { itemView.findViewById<View>(R.id.onlineUserBadge) }

    interface InteractionListener {
        fun onUserClick(viewHolder: CellParticipantViewHolder)
    }

    init {
        pictureImageView.setOnClickListener { listener.onUserClick(this) }
    }
    override fun bindContent(content: ViewType) {
        when (content) {
            is ConversationParticipant -> bind(content)
        }
    }
    fun bind(conversationParticipant: ConversationParticipant) {
        pictureImageView.setNetworkImageOrDefault(conversationParticipant.userBrief.profilePictureURL, R.drawable.content_profile_default)

        if (conversationParticipant.isTyping) {
            showTypingIndicator()
        } else {
            hideTypingIndicator()
        }

        if (conversationParticipant.isOnline) {
            onlineUserBadge.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the badge's space in the layout, so the cell does
            // not shift when a user goes offline.
            onlineUserBadge.visibility = View.INVISIBLE
        }
    }
    fun showTypingIndicator() {
        typingIndicatorView.visibility = View.VISIBLE
        typingIndicatorView.startAnimating()
    }
    fun hideTypingIndicator() {
        // The animation is stopped before hiding, so the indicator does not keep animating while
        // invisible.
        typingIndicatorView.stopAnimating()
        typingIndicatorView.visibility = View.INVISIBLE
    }

    override fun recycle() {
        // Cancels any in-flight Glide request for this view so a late load cannot land on the next
        // participant bound here; resource 0 then leaves the view with no drawable.
        Glide.with(SocialMomApplication.appContext).clear(pictureImageView)
        pictureImageView.setImageResource(0)
    }
}
