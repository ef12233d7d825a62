/*
 * Adapts a list of event participations by registering one delegate under
 * EventParticipation.viewTypeInt. Participant clicks carry only the user id and are forwarded to a
 * nullable property that can be assigned after construction.
 */
package mom.social.socialmom.View.ArrayAdapters

import java.util.ArrayList

import mom.social.socialmom.Model.Content.EventParticipation
import mom.social.socialmom.View.DelegateAdapters.Content.EventParticipantDelegateAdapter
import mom.social.socialmom.View.RecyclerView.AdapterMultiBase
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.View.ViewHolder.Content.EventParticipantViewHolder

class EventParticipantsArrayAdapter(contentArray: ArrayList<out ViewType>) : AdapterMultiBase(contentArray) {
    var eventParticipantsInteractionListener: EventParticipantViewHolder.InteractionListener? = null

    init {
        // The property is read at click time, so a later assignment takes effect and a null value
        // drops the click.
        delegateAdapters.put(EventParticipation.viewTypeInt, EventParticipantDelegateAdapter(object : EventParticipantViewHolder.InteractionListener {
            override fun onParticipantClick(userId: String) {
                eventParticipantsInteractionListener?.onParticipantClick(userId)
            }
        }))
    }
}
