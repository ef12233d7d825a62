/*
 * Lists meetup channels by putting one delegate adapter, keyed by the meetup channel view type,
 * into AdapterMultiBase's delegateAdapters map. That delegate's row callbacks are relayed to
 * whatever listener the owner assigns.
 */
package mom.social.socialmom.View.ArrayAdapters

import mom.social.socialmom.Model.Chat.ChatReminderPeriod
import mom.social.socialmom.View.DelegateAdapters.Chat.MeetupChannelDelegateAdapter
import mom.social.socialmom.View.RecyclerView.AdapterMultiBase
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.View.ViewHolder.Chat.MeetupChannelViewHolder
import mom.social.socialmom.ViewModel.Chat.MeetupChannelViewModel

class MeetupChannelArrayAdapter(contentArray: ArrayList<out ViewType>) : AdapterMultiBase(contentArray) {
    var conversationInteractionListener: MeetupChannelViewHolder.InteractionListener? = null

    init {
        // The anonymous relay reads conversationInteractionListener on each call rather than
        // capturing it, so the owner may assign or replace it after construction; while it is
        // null, open and reminder taps are silently dropped.
        delegateAdapters.put(MeetupChannelViewModel.viewTypeInt, MeetupChannelDelegateAdapter(object: MeetupChannelViewHolder.InteractionListener {
            override fun onOpenMeetup(viewHolder: MeetupChannelViewHolder) {
                conversationInteractionListener?.onOpenMeetup(viewHolder)
            }

            override fun onSetMeetupReminder(channelId: String, channelName: String, reminderPeriod: ChatReminderPeriod?) {
                conversationInteractionListener?.onSetMeetupReminder(channelId, channelName, reminderPeriod)
            }
        }))
    }
}
