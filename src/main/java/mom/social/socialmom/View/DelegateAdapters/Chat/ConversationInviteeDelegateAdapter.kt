/*
 * Builds and fills the invitee rows of a conversation for an adapter that delegates by view type.
 * The holder is created empty with the listener attached and gets its content only from bind.
 */
package mom.social.socialmom.View.DelegateAdapters.Chat

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.View.RecyclerView.ViewTypeDelegateAdapter
import mom.social.socialmom.View.ViewHolder.Chat.ConversationInviteeViewHolder
import mom.social.socialmom.ViewModel.Chat.ChatInviteeViewModel

/**
 * Creates ConversationInviteeViewHolder rows that share the listener passed in here, and binds ChatInviteeViewModel items to them.
 */
class ConversationInviteeDelegateAdapter(val listener: ConversationInviteeViewHolder.InteractionListener): ViewTypeDelegateAdapter {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ConversationInviteeViewHolder(parent, listener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) {
        // Holder and item arrive as base types, so both are checked. Any other pairing throws
        // IllegalStateException instead of leaving a reused row with an earlier invitee.
        if(holder is ConversationInviteeViewHolder && item is ChatInviteeViewModel)
            holder.bind(item)
        else
            throw IllegalStateException("Wrong ViewType implementation")
    }
}
