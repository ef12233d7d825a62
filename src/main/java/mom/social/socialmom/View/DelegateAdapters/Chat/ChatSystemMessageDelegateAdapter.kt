/*
 * Builds and fills the system message rows of a chat list for an adapter that delegates by view
 * type. Creating a holder and binding an item are separate steps, so holders can be reused.
 */
package mom.social.socialmom.View.DelegateAdapters.Chat

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.View.RecyclerView.ViewTypeDelegateAdapter
import mom.social.socialmom.View.ViewHolder.Chat.ChatSystemMessageViewHolder
import mom.social.socialmom.ViewModel.Chat.ChatSystemMessageViewModel

/**
 * Creates ChatSystemMessageViewHolder rows that share the listener passed in here, and binds ChatSystemMessageViewModel items to them.
 */
class ChatSystemMessageDelegateAdapter(val listener: ChatSystemMessageViewHolder.InteractionListener): ViewTypeDelegateAdapter {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ChatSystemMessageViewHolder(parent, listener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) {
        // Holder and item arrive as base types, so both are checked. Any other pairing throws
        // IllegalStateException instead of leaving a reused row with the previous message.
        if(holder is ChatSystemMessageViewHolder && item is ChatSystemMessageViewModel)
            holder.bind(item)
        else
            throw IllegalStateException("Wrong ViewType implementation")
    }
}
