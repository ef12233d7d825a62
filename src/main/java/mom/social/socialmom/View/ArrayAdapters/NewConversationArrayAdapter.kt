/*
 * Lists conversation invitees through a single delegate adapter keyed by the invitee view type,
 * and adds optional sticky headers read from itemsHeaderText by adapter position. Invitee taps
 * pass through an inner relay to inviteeInteractionListener, which can be set or replaced after
 * construction.
 */
package mom.social.socialmom.View.ArrayAdapters

import android.view.ViewGroup
import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter
import mom.social.socialmom.View.DelegateAdapters.Chat.ConversationInviteeDelegateAdapter
import mom.social.socialmom.View.RecyclerView.AdapterMultiBase
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.View.ViewHolder.Chat.ConversationInviteeViewHolder
import mom.social.socialmom.View.ViewHolder.HeaderHolder
import mom.social.socialmom.ViewModel.Chat.ChatInviteeViewModel

class NewConversationArrayAdapter(contentArray: ArrayList<out ViewType>, val itemsHeaderText: ArrayList<String>? = null) : AdapterMultiBase(contentArray), StickyHeaderAdapter<HeaderHolder> {
    var inviteeInteractionListener: ConversationInviteeViewHolder.InteractionListener? = null

    init {
        delegateAdapters.put(ChatInviteeViewModel.viewTypeInt, ConversationInviteeDelegateAdapter(object: ConversationInviteeViewHolder.InteractionListener {
            override fun onInviteeClick(viewHolder: ConversationInviteeViewHolder) {
                inviteeInteractionListener?.onInviteeClick(viewHolder)
            }
        }))
    }

    override fun getHeaderId(position: Int): Long {
        // A null itemsHeaderText yields null here and so -1, but a non-null list shorter than the
        // content throws, since get is used rather than getOrNull. For example, ten invitees with
        // eight header strings fail at position 8.
        val headerText = itemsHeaderText?.get(position)
        return if (headerText.isNullOrBlank()) {
            -1
        } else {
            headerText.hashCode().toLong()
        }
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): HeaderHolder {
        return HeaderHolder(parent)
    }

    override fun onBindHeaderViewHolder(viewHolder: HeaderHolder, position: Int) {
        // When itemsHeaderText is absent, null is passed to bind as is.
        val headerText = itemsHeaderText?.get(position)
        viewHolder.bind(headerText)
    }
}
