/*
 * Renders a brief outgoing text message that shows only the message text and its time, with no
 * profile picture. bindContent filters content by type before bind fills the two text views and
 * installs a click handler that reports this holder and the view model to the InteractionListener.
 */
package mom.social.socialmom.View.ViewHolder.Chat

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import mom.social.socialmom.R
import mom.social.socialmom.Utilities.Extensions.inflate
import mom.social.socialmom.View.RecyclerView.Recyclable
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.ViewModel.Chat.OutgoingConversationMessageViewModel

class OutgoingChatMessageBriefViewHolder(parent: ViewGroup, val listener : InteractionListener) : RecyclerView.ViewHolder(parent.inflate(R.layout.row_conversation_outgoing_message_brief)), Recyclable {
    interface InteractionListener {
        fun outgoingMessageClicked(viewHolder: OutgoingChatMessageBriefViewHolder, viewModel: OutgoingConversationMessageViewModel)
    }

    val messageTextView : TextView by lazy {itemView.findViewById<TextView>(R.id.messageTextView)}
    val messageStatusTextView : TextView by lazy {itemView.findViewById<TextView>(R.id.messageStatusTextView)}
    var viewModel : OutgoingConversationMessageViewModel? = null
        private set

    override fun bindContent(content : ViewType) {
        // Non-matching content is ignored, leaving the earlier binding in place.
        bind(viewModel = content as? OutgoingConversationMessageViewModel ?: return)
    }

    fun bind(viewModel : OutgoingConversationMessageViewModel) {
        this.viewModel = viewModel

        messageTextView.text = viewModel.message
        messageStatusTextView.text = viewModel.messageTime

        // The handler is replaced on every bind, so taps always report the most recent view model.
        itemView.setOnClickListener {
            listener.outgoingMessageClicked(this, viewModel)
        }
    }

    override fun recycle() {
        // The text views are not cleared here; the next bind overwrites them.
        viewModel = null
    }
}
