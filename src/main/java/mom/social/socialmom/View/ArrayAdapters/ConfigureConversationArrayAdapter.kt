/*
 * Builds a multi-type conversation settings list on AdapterMultiBase by registering one delegate
 * adapter per view type, keyed by each model's viewTypeInt, so the base class can pick a delegate
 * for each row of contentArray. Each delegate gets a small listener object that forwards clicks to
 * one of the public listener properties. Those properties are read at click time, so they can be
 * assigned after construction, and a click is dropped while its property is null.
 */
package mom.social.socialmom.View.ArrayAdapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.View.DelegateAdapters.Chat.AddParticipantsDelegateAdapter
import mom.social.socialmom.View.DelegateAdapters.Chat.ConversationHeaderDelegateAdapter
import mom.social.socialmom.View.DelegateAdapters.Chat.ConversationParticipantDelegateAdapter
import mom.social.socialmom.View.DelegateAdapters.Chat.LeaveConversationDelegateAdapter
import mom.social.socialmom.View.DelegateAdapters.Chat.SectionHeaderDelegateAdapter
import mom.social.socialmom.View.RecyclerView.AdapterMultiBase
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.View.ViewHolder.Chat.AddParticipantsViewHolder
import mom.social.socialmom.View.ViewHolder.Chat.ConversationHeaderViewHolder
import mom.social.socialmom.View.ViewHolder.Chat.ConversationParticipantViewHolder
import mom.social.socialmom.View.ViewHolder.Chat.LeaveConversationViewHolder
import mom.social.socialmom.View.ViewHolder.SectionHeaderViewHolder
import mom.social.socialmom.ViewModel.Chat.AddParticipantButton
import mom.social.socialmom.ViewModel.Chat.ConversationHeader
import mom.social.socialmom.ViewModel.Chat.ConversationParticipant
import mom.social.socialmom.ViewModel.Chat.LeaveConversationButton

class ConfigureConversationArrayAdapter : AdapterMultiBase {

    constructor(contentArray: ArrayList<out ViewType>) : super(contentArray) {
        // The header delegate gets a listener that overrides nothing, so header rows report no
        // interactions here.
        delegateAdapters.put(ConversationHeader.viewTypeInt,
                ConversationHeaderDelegateAdapter(object : ConversationHeaderViewHolder.InteractionListener {}))
        // Forwards the add-people click to addParticipantsInteractionListener, looked up on each
        // click rather than captured now.
        delegateAdapters.put(AddParticipantButton.viewTypeInt, AddParticipantsDelegateAdapter(object : AddParticipantsViewHolder.InteractionListener {
            override fun onAddPeopleClick(viewHolder: AddParticipantsViewHolder) {
                addParticipantsInteractionListener?.onAddPeopleClick(viewHolder)
            }
        }))
        // Section headers are registered with no listener at all.
        delegateAdapters.put(SectionHeaderViewHolder.Header.viewTypeInt, SectionHeaderDelegateAdapter())
        // All three participant callbacks forward to conversationParticipantInteractionListener,
        // and do nothing while it is null.
        delegateAdapters.put(ConversationParticipant.viewTypeInt, ConversationParticipantDelegateAdapter(object : ConversationParticipantViewHolder.InteractionListener {
            override fun getLoggedInUser(): UserProfile? {
                // Returns null when no participant listener is set.
                return conversationParticipantInteractionListener?.getLoggedInUser()
            }

            override fun onUserClick(viewHolder: ConversationParticipantViewHolder) {
                conversationParticipantInteractionListener?.onUserClick(viewHolder)
            }

            override fun onOptionsClick(viewHolder: ConversationParticipantViewHolder) {
                conversationParticipantInteractionListener?.onOptionsClick(viewHolder)
            }
        }))
        // Leave clicks forward to leaveConversationInteractionListener, if one is set when the
        // click happens.
        delegateAdapters.put(LeaveConversationButton.viewTypeInt, LeaveConversationDelegateAdapter(object : LeaveConversationViewHolder.InteractionListener {
            override fun onLeaveConversationClick(viewHolder: LeaveConversationViewHolder) {
                leaveConversationInteractionListener?.onLeaveConversationClick(viewHolder)
            }
        }))
    }

    /**
     * Assigning any of these three properties at any time takes effect on the next click, since
     * the forwarding objects read them each time through a safe call.
     */
    var conversationParticipantInteractionListener: ConversationParticipantViewHolder.InteractionListener? = null
    var addParticipantsInteractionListener: AddParticipantsViewHolder.InteractionListener? = null
    var leaveConversationInteractionListener: LeaveConversationViewHolder.InteractionListener? = null

    /**
     * Defers entirely to AdapterMultiBase, which creates holders from the delegates registered in
     * the constructor.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }
}
