/*
 * Shows a row inflated from a fixed layout and forwards any tap on the whole row to the listener.
 * bindContent binds only AddParticipantButton content; any other ViewType falls through the when
 * and is ignored.
 */
package mom.social.socialmom.View.ViewHolder.Chat

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import mom.social.socialmom.R
import mom.social.socialmom.Utilities.Extensions.inflate
import mom.social.socialmom.View.RecyclerView.Recyclable
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.ViewModel.Chat.AddParticipantButton

class AddParticipantsViewHolder(parent: ViewGroup, val listener: AddParticipantsViewHolder.InteractionListener) : RecyclerView.ViewHolder(parent.inflate(R.layout.row_add_conversation_participant)), Recyclable {

    interface InteractionListener {
        fun onAddPeopleClick(viewHolder: AddParticipantsViewHolder)
    }

    init {
        itemView.setOnClickListener {
            // Passes the holder itself, not bound content, since this holder stores no reference
            // to the button it was bound with.
            listener.onAddPeopleClick(this)
        }
    }

    override fun bindContent(content: ViewType) {
        when (content) {
            is AddParticipantButton -> bind(content)
        }
    }
    fun bind(addParticipantButton: AddParticipantButton) {
    }

    override fun recycle() {
    }
}
