package mom.social.socialmom.View.DelegateAdapters.Chat

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.View.RecyclerView.ViewTypeDelegateAdapter
import mom.social.socialmom.View.ViewHolder.Chat.IncomingChatMessageBriefViewHolder
import mom.social.socialmom.ViewModel.Chat.IncomingConversationMessageViewModel

/**
 * Creates IncomingChatMessageBriefViewHolder rows that share the listener passed in here, and binds IncomingConversationMessageViewModel items to them.
 */
class IncomingChatMessageBriefDelegateAdapter(val listener: IncomingChatMessageBriefViewHolder.InteractionListener): ViewTypeDelegateAdapter {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return IncomingChatMessageBriefViewHolder(parent, listener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) {
        if(holder is IncomingChatMessageBriefViewHolder && item is IncomingConversationMessageViewModel)
            holder.bind(item)
        else
            throw IllegalStateException("Wrong ViewType implementation")
    }
}
