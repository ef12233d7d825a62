/*
 * Creates EventParticipantViewHolder rows with the shared listener and binds each one to an
 * EventParticipation item taken from the adapter's list.
 */
package mom.social.socialmom.View.DelegateAdapters.Content

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import mom.social.socialmom.Model.Content.EventParticipation
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.View.RecyclerView.ViewTypeDelegateAdapter
import mom.social.socialmom.View.ViewHolder.Content.EventParticipantViewHolder

class EventParticipantDelegateAdapter(val listener: EventParticipantViewHolder.InteractionListener): ViewTypeDelegateAdapter {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return EventParticipantViewHolder(parent, listener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) {
        // Holder and item are checked at runtime because the delegate interface passes only base
        // types; a holder of another class or an item that is not an EventParticipation throws
        // IllegalStateException.
        if(holder is EventParticipantViewHolder && item is EventParticipation) {
            holder.bind(item)
        }
        else
            throw IllegalStateException("Wrong ViewType implementation")
    }
}
