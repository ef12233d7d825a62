package mom.social.socialmom.View.DelegateAdapters.Chat

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.View.RecyclerView.ViewTypeDelegateAdapter
import mom.social.socialmom.View.ViewHolder.Chat.IncomingChatImageViewHolder
import mom.social.socialmom.ViewModel.Chat.IncomingConversationImageViewModel

/**
 * Creates IncomingChatImageViewHolder rows that share the listener passed in here, and binds IncomingConversationImageViewModel items to them.
 */
class IncomingChatImageDelegateAdapter(val listener: IncomingChatImageViewHolder.InteractionListener): ViewTypeDelegateAdapter {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return IncomingChatImageViewHolder(parent, listener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) {
        if(holder is IncomingChatImageViewHolder && item is IncomingConversationImageViewModel)
            holder.bind(item)
        else
            throw IllegalStateException("Wrong ViewType implementation")
    }
}
