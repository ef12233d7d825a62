/*
 * Builds and binds participant cells for a list adapter that delegates by view type. An instance
 * holds no per-row state, so it can create any number of holders.
 */
package mom.social.socialmom.View.DelegateAdapters.Chat

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.View.RecyclerView.ViewTypeDelegateAdapter
import mom.social.socialmom.View.ViewHolder.Chat.CellParticipantViewHolder
import mom.social.socialmom.ViewModel.Chat.ConversationParticipant

/**
 * Creates CellParticipantViewHolder rows that share the listener passed in here, and binds ConversationParticipant items to them.
 */
class CellParticipantDelegateAdapter(val listener: CellParticipantViewHolder.InteractionListener): ViewTypeDelegateAdapter {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // Holders start empty, with the listener already attached; their content comes only from
        // the later bind call.
        return CellParticipantViewHolder(parent, listener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) {
        // A holder or item of another type is never bound; the call throws IllegalStateException.
        if(holder is CellParticipantViewHolder && item is ConversationParticipant)
            holder.bind(item)
        else
            throw IllegalStateException("Wrong ViewType implementation")
    }
}
