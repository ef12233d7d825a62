/*
 * Part of a list adapter that hands work out by view type: this piece builds the holder for the
 * add-participants button row and fills it when the row is shown.
 */
package mom.social.socialmom.View.DelegateAdapters.Chat

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.View.RecyclerView.ViewTypeDelegateAdapter
import mom.social.socialmom.View.ViewHolder.Chat.AddParticipantsViewHolder
import mom.social.socialmom.ViewModel.Chat.AddParticipantButton

/**
 * Creates AddParticipantsViewHolder rows that share the listener passed in here, and binds AddParticipantButton items to them.
 */
class AddParticipantsDelegateAdapter(val listener: AddParticipantsViewHolder.InteractionListener): ViewTypeDelegateAdapter {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return AddParticipantsViewHolder(parent, listener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) {
        // Both checks are needed because holder and item arrive typed only as their base types.
        // Any other pairing throws IllegalStateException instead of leaving a recycled row with
        // its old content.
        if(holder is AddParticipantsViewHolder && item is AddParticipantButton)
            holder.bind(item)
        else
            throw IllegalStateException("Wrong ViewType implementation")
    }
}
