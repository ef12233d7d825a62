/*
 * Creates an OutgoingChatMessageViewHolder with the shared listener and binds it to an
 * OutgoingConversationMessageViewModel when AdapterMultiBase routes an item's viewType here.
 */
package mom.social.socialmom.View.DelegateAdapters.Chat

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.View.RecyclerView.ViewTypeDelegateAdapter
import mom.social.socialmom.View.ViewHolder.Chat.OutgoingChatMessageViewHolder
import mom.social.socialmom.ViewModel.Chat.OutgoingConversationMessageViewModel

class OutgoingChatMessageDelegateAdapter(val listener: OutgoingChatMessageViewHolder.InteractionListener): ViewTypeDelegateAdapter {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return OutgoingChatMessageViewHolder(parent, listener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) {
        // The holder arrives as a plain RecyclerView.ViewHolder, so both types are checked at
        // runtime; a mismatch means the viewType mapping is inconsistent, and the method throws
        // IllegalStateException.
        if(holder is OutgoingChatMessageViewHolder && item is OutgoingConversationMessageViewModel)
            holder.bind(item)
        else
            throw IllegalStateException("Wrong ViewType implementation")
    }
}
