/*
 * Builds and binds one row kind for AdapterMultiBase: onCreateViewHolder makes an
 * OutgoingChatImageViewHolder that shares the given listener, and onBindViewHolder hands it an
 * OutgoingConversationImageViewModel.
 */
package mom.social.socialmom.View.DelegateAdapters.Chat

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.View.RecyclerView.ViewTypeDelegateAdapter
import mom.social.socialmom.View.ViewHolder.Chat.OutgoingChatImageViewHolder
import mom.social.socialmom.ViewModel.Chat.OutgoingConversationImageViewModel

class OutgoingChatImageDelegateAdapter(val listener: OutgoingChatImageViewHolder.InteractionListener): ViewTypeDelegateAdapter {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return OutgoingChatImageViewHolder(parent, listener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) {
        // Both runtime checks must hold; any other pairing means the item's viewType led to the
        // wrong delegate, so binding throws IllegalStateException instead of filling the row.
        if(holder is OutgoingChatImageViewHolder && item is OutgoingConversationImageViewModel)
            holder.bind(item)
        else
            throw IllegalStateException("Wrong ViewType implementation")
    }
}
