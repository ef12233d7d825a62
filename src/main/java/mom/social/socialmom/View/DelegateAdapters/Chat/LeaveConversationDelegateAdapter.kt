package mom.social.socialmom.View.DelegateAdapters.Chat

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.View.RecyclerView.ViewTypeDelegateAdapter
import mom.social.socialmom.View.ViewHolder.Chat.LeaveConversationViewHolder
import mom.social.socialmom.ViewModel.Chat.LeaveConversationButton

/**
 * Creates LeaveConversationViewHolder rows that share the listener passed in here, and binds LeaveConversationButton items to them.
 */
class LeaveConversationDelegateAdapter(val listener: LeaveConversationViewHolder.InteractionListener): ViewTypeDelegateAdapter {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return LeaveConversationViewHolder(parent, listener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) {
        if(holder is LeaveConversationViewHolder && item is LeaveConversationButton)
            holder.bind(item)
        else
            throw IllegalStateException("Wrong ViewType implementation")
    }
}
