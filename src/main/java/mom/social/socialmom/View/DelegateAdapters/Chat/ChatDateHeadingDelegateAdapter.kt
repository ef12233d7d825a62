/*
 * Builds and fills the date heading rows of a conversation list for an adapter that delegates by
 * view type. The holder gets its content only when bind is called here.
 */
package mom.social.socialmom.View.DelegateAdapters.Chat

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.View.RecyclerView.ViewTypeDelegateAdapter
import mom.social.socialmom.View.ViewHolder.Chat.ChatDateHeadingViewHolder
import mom.social.socialmom.ViewModel.Chat.ConversationDateHeadingViewModel

/**
 * Creates ChatDateHeadingViewHolder rows that share the listener passed in here, and binds ConversationDateHeadingViewModel items to them.
 */
class ChatDateHeadingDelegateAdapter(val listener: ChatDateHeadingViewHolder.InteractionListener): ViewTypeDelegateAdapter {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ChatDateHeadingViewHolder(parent, listener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) {
        // Holder and item both arrive as base types, so both are checked. A mismatched pair throws
        // IllegalStateException at the first bind, rather than leaving a recycled row showing an
        // older date.
        if(holder is ChatDateHeadingViewHolder && item is ConversationDateHeadingViewModel)
            holder.bind(item)
        else
            throw IllegalStateException("Wrong ViewType implementation")
    }
}
