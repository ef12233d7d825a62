/*
 * Builds and binds outgoing message rows for AdapterMultiBase: it creates an
 * OutgoingChatMessageBriefViewHolder with the shared listener and binds it to an
 * OutgoingConversationMessageViewModel.
 */
package mom.social.socialmom.View.DelegateAdapters.Chat

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.View.RecyclerView.ViewTypeDelegateAdapter
import mom.social.socialmom.View.ViewHolder.Chat.OutgoingChatMessageBriefViewHolder
import mom.social.socialmom.ViewModel.Chat.OutgoingConversationMessageViewModel

class OutgoingChatMessageBriefDelegateAdapter(val listener: OutgoingChatMessageBriefViewHolder.InteractionListener): ViewTypeDelegateAdapter {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return OutgoingChatMessageBriefViewHolder(parent, listener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) {
        // OutgoingChatMessageDelegateAdapter accepts the same item class, so which holder a
        // message gets depends only on the viewType key the item reports; a mismatched holder and
        // item pair throws.
        if(holder is OutgoingChatMessageBriefViewHolder && item is OutgoingConversationMessageViewModel)
            holder.bind(item)
        else
            throw IllegalStateException("Wrong ViewType implementation")
    }
}
