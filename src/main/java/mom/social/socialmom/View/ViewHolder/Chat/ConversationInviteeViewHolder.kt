/*
 * Shows one selectable invitee with avatar, display name, username and a selection icon. Selection
 * state lives on the bound ChatInviteeViewModel: a tap flips its isSelected flag, updates the icon
 * at once and then notifies the listener. bind redraws the icon from that flag, so a later bind of
 * the same model shows the toggled state.
 */
package mom.social.socialmom.View.ViewHolder.Chat

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import mom.social.socialmom.R
import mom.social.socialmom.SocialMomApplication
import mom.social.socialmom.Utilities.Extensions.setNetworkImageOrDefault
import mom.social.socialmom.Utilities.Extensions.inflate
import mom.social.socialmom.View.RecyclerView.Recyclable
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.ViewModel.Chat.ChatInviteeViewModel

class ConversationInviteeViewHolder(parent: ViewGroup, val listener: ConversationInviteeViewHolder.InteractionListener) : RecyclerView.ViewHolder(parent.inflate(R.layout.row_conversation_invitee)), Recyclable {

    val profileImageView: ImageView by lazy { itemView.findViewById<ImageView>(R.id.profileImageView) }
    val nameTextView: TextView by lazy { itemView.findViewById<TextView>(R.id.nameTextView) }
    val inviteeSelectedIcon: ImageView by lazy { itemView.findViewById<ImageView>(R.id.inviteeSelectedIcon) }
    /**
     * Null before bind and after recycle; a tap while it is null does nothing and the listener is
     * not called.
     */
    var invitee: ChatInviteeViewModel? = null

    interface InteractionListener {
        fun onInviteeClick(viewHolder: ConversationInviteeViewHolder)
    }
    init {
        itemView.setOnClickListener {
            invitee?.let {
                // Flipped before the listener runs, so onInviteeClick already sees the new
                // selection state on the model.
                it.isSelected = !(it.isSelected)
                val selectedIcon = if (it.isSelected) R.drawable.selection_icon_active else R.drawable.selection_icon_inactive
                inviteeSelectedIcon.setImageResource(selectedIcon)
                listener.onInviteeClick(this)
            }
        }
    }
    override fun bindContent(content: ViewType) {
        when (content) {
            is ChatInviteeViewModel -> bind(content)
        }
    }
    fun bind(invitee: ChatInviteeViewModel) {
        this.invitee = invitee
        profileImageView.setNetworkImageOrDefault(invitee.profileUrl, R.drawable.content_profile_default)
        nameTextView.text = invitee.displayName
        // Looked up with findViewById on every bind rather than cached like the other views.
        itemView.findViewById<TextView>(R.id.username).text = invitee.username
        val selectedIcon = if (invitee.isSelected) R.drawable.selection_icon_active else R.drawable.selection_icon_inactive
        inviteeSelectedIcon.setImageResource(selectedIcon)
    }
    override fun recycle() {
        invitee = null
        Glide.with(SocialMomApplication.appContext).clear(profileImageView)
        // Reset to the inactive icon so the row shows unselected until the next bind sets the
        // model's real state.
        inviteeSelectedIcon.setImageResource(R.drawable.selection_icon_inactive)
        profileImageView.setImageResource(0)
    }
}
