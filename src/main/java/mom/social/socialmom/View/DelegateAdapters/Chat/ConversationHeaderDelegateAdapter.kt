/*
 * Builds and fills the conversation header row for an adapter that delegates by view type. The
 * adapter keeps no row state, so every holder it makes is filled only through bind.
 */
package mom.social.socialmom.View.DelegateAdapters.Chat

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.View.RecyclerView.ViewTypeDelegateAdapter
import mom.social.socialmom.View.ViewHolder.Chat.ConversationHeaderViewHolder
import mom.social.socialmom.ViewModel.Chat.ConversationHeader

/**
 * Creates ConversationHeaderViewHolder rows that share the listener passed in here, and binds ConversationHeader items to them.
 */
class ConversationHeaderDelegateAdapter(val listener: ConversationHeaderViewHolder.InteractionListener): ViewTypeDelegateAdapter {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ConversationHeaderViewHolder(parent, listener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) {
        // Both types must match before binding. A wrong holder or item throws
        // IllegalStateException instead of leaving a reused row with the content it showed before.
        if(holder is ConversationHeaderViewHolder && item is ConversationHeader)
            holder.bind(item)
        else
            throw IllegalStateException("Wrong ViewType implementation")
    }
}
