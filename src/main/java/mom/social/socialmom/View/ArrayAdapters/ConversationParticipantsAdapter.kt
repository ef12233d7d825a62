/*
 * Adapts a list of conversation participants by registering one delegate under
 * ConversationParticipant.viewTypeInt. That delegate's user clicks are forwarded to a nullable
 * property, which is read at click time and can be set after construction.
 */
package mom.social.socialmom.View.ArrayAdapters

import java.util.ArrayList

import mom.social.socialmom.View.DelegateAdapters.Chat.CellParticipantDelegateAdapter
import mom.social.socialmom.View.RecyclerView.AdapterMultiBase
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.View.ViewHolder.Chat.CellParticipantViewHolder
import mom.social.socialmom.ViewModel.Chat.ConversationParticipant

class ConversationParticipantsAdapter(contentArray: ArrayList<out ViewType>) : AdapterMultiBase(contentArray) {
    var conversationParticipantInteractionListener: CellParticipantViewHolder.InteractionListener? = null

    init {
        // The wrapper reads conversationParticipantInteractionListener on every click, so a null
        // property simply drops the click.
        delegateAdapters.put(ConversationParticipant.viewTypeInt, CellParticipantDelegateAdapter(object : CellParticipantViewHolder.InteractionListener {
            override fun onUserClick(viewHolder: CellParticipantViewHolder) {
                conversationParticipantInteractionListener?.onUserClick(viewHolder)
            }
        }))
    }
}
