/*
 * Builds the chat screen's list adapter by filling the inherited delegateAdapters table with one
 * delegate per chat row type, keyed by that row's view model view-type constant. Each delegate
 * gets an anonymous listener that looks up the matching nullable property on this adapter when an
 * event fires and forwards the event to it. Because of that lookup, the screen can assign or
 * replace those properties at any time after construction without rebuilding the delegates. While
 * a property is null, the events for that row type are dropped.
 */
package mom.social.socialmom.View.ArrayAdapters

import java.util.ArrayList

import mom.social.socialmom.View.DelegateAdapters.Chat.ChatDateHeadingDelegateAdapter
import mom.social.socialmom.View.DelegateAdapters.Chat.ChatSystemMessageDelegateAdapter
import mom.social.socialmom.View.DelegateAdapters.Chat.IncomingChatImageDelegateAdapter
import mom.social.socialmom.View.DelegateAdapters.Chat.IncomingChatMessageBriefDelegateAdapter
import mom.social.socialmom.View.DelegateAdapters.Chat.IncomingChatMessageDelegateAdapter
import mom.social.socialmom.View.DelegateAdapters.Chat.OutgoingChatImageDelegateAdapter
import mom.social.socialmom.View.DelegateAdapters.Chat.OutgoingChatMessageBriefDelegateAdapter
import mom.social.socialmom.View.DelegateAdapters.Chat.OutgoingChatMessageDelegateAdapter
import mom.social.socialmom.View.RecyclerView.AdapterMultiBase
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.View.ViewHolder.Chat.ChatDateHeadingViewHolder
import mom.social.socialmom.View.ViewHolder.Chat.ChatSystemMessageViewHolder
import mom.social.socialmom.View.ViewHolder.Chat.IncomingChatImageViewHolder
import mom.social.socialmom.View.ViewHolder.Chat.IncomingChatMessageBriefViewHolder
import mom.social.socialmom.View.ViewHolder.Chat.IncomingChatMessageViewHolder
import mom.social.socialmom.View.ViewHolder.Chat.OutgoingChatImageViewHolder
import mom.social.socialmom.View.ViewHolder.Chat.OutgoingChatMessageBriefViewHolder
import mom.social.socialmom.View.ViewHolder.Chat.OutgoingChatMessageViewHolder
import mom.social.socialmom.ViewModel.Chat.ChatSystemMessageViewModel
import mom.social.socialmom.ViewModel.Chat.ConversationCellViewModel
import mom.social.socialmom.ViewModel.Chat.ConversationDateHeadingViewModel
import mom.social.socialmom.ViewModel.Chat.IncomingConversationImageViewModel
import mom.social.socialmom.ViewModel.Chat.IncomingConversationMessageViewModel
import mom.social.socialmom.ViewModel.Chat.OutgoingConversationImageViewModel
import mom.social.socialmom.ViewModel.Chat.OutgoingConversationMessageViewModel

/**
 * The init block fills delegateAdapters, so the table is complete as soon as the constructor
 * returns.
 */
class ConversationArrayAdapter(contentArray: ArrayList<out ViewType>) : AdapterMultiBase(contentArray) {
    /**
     * Each property receives events from the delegate of the row type named after it; the safe
     * calls in init make null mean "ignore".
     */
    var chatDateHeadingInteractionListener: ChatDateHeadingViewHolder.InteractionListener? = null
    var incomingChatMessageInteractionListener: IncomingChatMessageViewHolder.InteractionListener? = null
    var incomingChatMessageBriefInteractionListener: IncomingChatMessageBriefViewHolder.InteractionListener? = null
    var incomingChatImageInteractionListener: IncomingChatImageViewHolder.InteractionListener? = null
    var outgoingChatMessageInteractionListener: OutgoingChatMessageViewHolder.InteractionListener? = null
    var outgoingChatMessageBriefInteractionListener: OutgoingChatMessageBriefViewHolder.InteractionListener? = null
    var outgoingChatImageInteractionListener: OutgoingChatImageViewHolder.InteractionListener? = null
    var chatSystemMessageInteractionListener: ChatSystemMessageViewHolder.InteractionListener? = null

    init {
        // The date heading delegate gets an anonymous listener that overrides nothing, so any
        // calls on it use the interface's own defaults and nothing reaches
        // chatDateHeadingInteractionListener.
        delegateAdapters.put(ConversationDateHeadingViewModel.viewTypeInt, ChatDateHeadingDelegateAdapter(object : ChatDateHeadingViewHolder.InteractionListener {}))
        // Incoming messages use two keys from IncomingConversationMessageViewModel,
        // incomingMessageViewType here and incomingMessageBriefViewType below, so one view model
        // class can appear as either a full or a brief row.
        delegateAdapters.put(
            IncomingConversationMessageViewModel.incomingMessageViewType,
            IncomingChatMessageDelegateAdapter(object : IncomingChatMessageViewHolder.InteractionListener {
                // Forwarding happens at click time, so a listener assigned after construction
                // still receives this call.
                override fun openProfile(userId: String) {
                    incomingChatMessageInteractionListener?.openProfile(userId)
                }

                override fun incomingMessageClicked(viewHolder: IncomingChatMessageViewHolder, viewModel: ConversationCellViewModel) {
                    incomingChatMessageInteractionListener?.incomingMessageClicked(viewHolder, viewModel)
                }
            })
        )
        // Brief incoming rows forward only message clicks; this listener has no openProfile
        // override.
        delegateAdapters.put(IncomingConversationMessageViewModel.incomingMessageBriefViewType, IncomingChatMessageBriefDelegateAdapter(object : IncomingChatMessageBriefViewHolder.InteractionListener {
            override fun incomingMessageClicked(viewHolder: IncomingChatMessageBriefViewHolder, viewModel: ConversationCellViewModel) {
                incomingChatMessageBriefInteractionListener?.incomingMessageClicked(viewHolder, viewModel)
            }
        }))
        // Incoming images forward both profile opens and image-attachment opens to the same
        // property.
        delegateAdapters.put(
            IncomingConversationImageViewModel.viewTypeInt,
            IncomingChatImageDelegateAdapter(object : IncomingChatImageViewHolder.InteractionListener {
                override fun openProfile(userId: String) {
                    incomingChatImageInteractionListener?.openProfile(userId)
                }

                override fun openImageAttachment(viewHolder: IncomingChatImageViewHolder, viewModel: IncomingConversationImageViewModel) {
                    incomingChatImageInteractionListener?.openImageAttachment(viewHolder, viewModel)
                }
            })
        )
        // Outgoing messages also share one view model class across two keys,
        // outgoingMessageViewType here and outgoingMessageBriefViewType below.
        delegateAdapters.put(
            OutgoingConversationMessageViewModel.outgoingMessageViewType,
            OutgoingChatMessageDelegateAdapter(object : OutgoingChatMessageViewHolder.InteractionListener {
                override fun outgoingMessageClicked(viewHolder: OutgoingChatMessageViewHolder, viewModel: OutgoingConversationMessageViewModel) {
                    outgoingChatMessageInteractionListener?.outgoingMessageClicked(viewHolder, viewModel)
                }
            })
        )
        delegateAdapters.put(
            OutgoingConversationMessageViewModel.outgoingMessageBriefViewType,
            OutgoingChatMessageBriefDelegateAdapter(object : OutgoingChatMessageBriefViewHolder.InteractionListener {
                override fun outgoingMessageClicked(viewHolder: OutgoingChatMessageBriefViewHolder, viewModel: OutgoingConversationMessageViewModel) {
                    outgoingChatMessageBriefInteractionListener?.outgoingMessageClicked(viewHolder, viewModel)
                }
            })
        )
        // The outgoing image listener forwards through a method named outgoingMessageClicked and
        // passes the image view model.
        delegateAdapters.put(
            OutgoingConversationImageViewModel.viewTypeInt,
            OutgoingChatImageDelegateAdapter(object : OutgoingChatImageViewHolder.InteractionListener {
                override fun outgoingMessageClicked(viewHolder: OutgoingChatImageViewHolder, viewModel: OutgoingConversationImageViewModel) {
                    outgoingChatImageInteractionListener?.outgoingMessageClicked(viewHolder, viewModel)
                }
            })
        )
        // Like the date heading, the system message delegate gets a listener with no overrides, so
        // it forwards nothing to chatSystemMessageInteractionListener.
        delegateAdapters.put(
            ChatSystemMessageViewModel.viewTypeInt,
            ChatSystemMessageDelegateAdapter(object : ChatSystemMessageViewHolder.InteractionListener {})
        )
    }
}
