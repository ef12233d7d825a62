/*
 * Lists private chat channels through one delegate adapter keyed by the private channel view type,
 * and forwards conversation taps to conversationInteractionListener.
 */
package mom.social.socialmom.View.ArrayAdapters

import mom.social.socialmom.View.DelegateAdapters.Chat.PrivateChannelDelegateAdapter
import mom.social.socialmom.View.RecyclerView.AdapterMultiBase
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.View.ViewHolder.Chat.PrivateChannelViewHolder
import mom.social.socialmom.ViewModel.Chat.PrivateChannelViewModel

class PrivateChannelArrayAdapter(contentArray: ArrayList<out ViewType>) : AdapterMultiBase(contentArray) {
    var conversationInteractionListener: PrivateChannelViewHolder.InteractionListener? = null

    init {
        // The relay reads the listener field on every tap, so the field may be set after
        // construction; taps arriving while it is null do nothing.
        delegateAdapters.put(PrivateChannelViewModel.viewTypeInt, PrivateChannelDelegateAdapter(object: PrivateChannelViewHolder.InteractionListener {
            override fun onConversationClick(viewHolder: PrivateChannelViewHolder) {
                conversationInteractionListener?.onConversationClick(viewHolder)
            }
        }))
    }
}
