/*
 * Supplies PrivateChannelViewHolder rows to AdapterMultiBase, passes the shared listener to each
 * new holder and binds a holder only to a PrivateChannelViewModel.
 */
package mom.social.socialmom.View.DelegateAdapters.Chat

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.View.RecyclerView.ViewTypeDelegateAdapter
import mom.social.socialmom.View.ViewHolder.Chat.PrivateChannelViewHolder
import mom.social.socialmom.ViewModel.Chat.PrivateChannelViewModel

class PrivateChannelDelegateAdapter(val listener: PrivateChannelViewHolder.InteractionListener): ViewTypeDelegateAdapter {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return PrivateChannelViewHolder(parent, listener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) {
        // Binding requires both the holder type and the item type to match; otherwise it throws
        // IllegalStateException, so a wrong viewType registration shows up at bind time.
        if(holder is PrivateChannelViewHolder && item is PrivateChannelViewModel)
            holder.bind(item)
        else
            throw IllegalStateException("Wrong ViewType implementation")
    }
}
