package mom.social.socialmom.View.DelegateAdapters.Chat

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.View.RecyclerView.ViewTypeDelegateAdapter
import mom.social.socialmom.View.ViewHolder.Chat.IncomingChatMessageViewHolder
import mom.social.socialmom.ViewModel.Chat.IncomingConversationMessageViewModel

/**
 * Creates IncomingChatMessageViewHolder rows that share the listener passed in here, and binds IncomingConversationMessageViewModel items to them.
 */
class IncomingChatMessageDelegateAdapter(val listener: IncomingChatMessageViewHolder.InteractionListener): ViewTypeDelegateAdapter {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return IncomingChatMessageViewHolder(parent, listener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) {
        if(holder is IncomingChatMessageViewHolder && item is IncomingConversationMessageViewModel)
            holder.bind(item)
        else
            throw IllegalStateException("Wrong ViewType implementation")
    }
}
