/*
 * Shows one conversation participant as a row with a picture, a display name, a username and a
 * more-options icon, all taken from the participant's userBrief. Click listeners are attached
 * once, at construction, and pass the holder itself to InteractionListener, so the handler reads
 * the bound user from participant. bindContent ignores content of any other type. bind fills the
 * views and then sets participant. recycle clears the picture and resets participant to null.
 */
package mom.social.socialmom.View.ViewHolder.Chat

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.row_conversation_participant.view.*

import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.R
import mom.social.socialmom.SocialMomApplication
import mom.social.socialmom.Utilities.Extensions.inflate
import mom.social.socialmom.Utilities.Extensions.setNetworkImageOrDefault
import mom.social.socialmom.View.RecyclerView.Recyclable
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.ViewModel.Chat.ConversationParticipant

class ConversationParticipantViewHolder(parent: ViewGroup, val listener: InteractionListener) : RecyclerView
.ViewHolder(parent.inflate(R.layout.row_conversation_participant)), Recyclable {
    val pictureImageView: ImageView by lazy { itemView.pictureImageView }
    val nameTextView: TextView by lazy { itemView.nameTextView }
    val moreOptionsIcon: ImageView by lazy { itemView.moreOptionsIcon }

    init {
        // The holder is passed rather than the user, so a handler must read participant, which is
        // null before the first bind and after recycle.
        pictureImageView.setOnClickListener { listener.onUserClick(this) }
        nameTextView.setOnClickListener { listener.onUserClick(this) }
        moreOptionsIcon.setOnClickListener { listener.onOptionsClick(this) }
    }

    override fun bindContent(content: ViewType) {
        val conversationParticipant: ConversationParticipant = content as? ConversationParticipant ?: return
        bind(conversationParticipant)
    }

    fun bind(conversationParticipant: ConversationParticipant) {
        nameTextView.text = conversationParticipant.userBrief.displayName
        itemView.username.text = conversationParticipant.userBrief.username
        pictureImageView.setNetworkImageOrDefault(conversationParticipant.userBrief.profilePictureURL, R.drawable
                .content_profile_default)

        // User shouldn't be able to see more options for themselves
        val loggedInUser: UserProfile? = listener.getLoggedInUser()
        val loggedInAccountId = loggedInUser?.accountId
        // If the listener returns no user, or a user without an accountId, the icon's visibility
        // is left as it was on this row's previous bind.
        if (loggedInAccountId != null) {
            if (conversationParticipant.userBrief.accountId == loggedInAccountId)
                // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not
                // shift between rows.
                moreOptionsIcon.visibility = View.INVISIBLE
            else
                moreOptionsIcon.visibility = View.VISIBLE
        }

        // This is assigned last, so participant only changes once the views already show the same
        // user.
        participant = conversationParticipant.userBrief
    }

    override fun recycle() {
        Glide.with(SocialMomApplication.appContext).clear(pictureImageView)
        // Resource 0 leaves the view with no drawable, so a reused row does not briefly show the
        // previous user's picture.
        pictureImageView.setImageResource(0)

        participant = null
    }

    interface InteractionListener {
        fun onUserClick(viewHolder: ConversationParticipantViewHolder)
        fun onOptionsClick(viewHolder: ConversationParticipantViewHolder)
        fun getLoggedInUser(): UserProfile?
    }
    // This is the user currently shown by this row, read by the click handlers through the holder.
    var participant: UserProfile? = null
}
