/*
 * Shows a short incoming text message with its time and passes taps on the whole row to the
 * listener. bindContent ignores content that is not an IncomingConversationMessageViewModel. bind
 * stores the view model, sets both texts and replaces the row's click handler. recycle only drops
 * the stored view model, so the texts remain until the next bind.
 */
package mom.social.socialmom.View.ViewHolder.Chat

import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.row_conversation_incoming_message_brief.view.*

import mom.social.socialmom.R
import mom.social.socialmom.Utilities.Extensions.inflate
import mom.social.socialmom.View.RecyclerView.Recyclable
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.ViewModel.Chat.ConversationCellViewModel
import mom.social.socialmom.ViewModel.Chat.IncomingConversationMessageViewModel

class IncomingChatMessageBriefViewHolder(
    parent: ViewGroup,
    val listener: InteractionListener
) : RecyclerView.ViewHolder(parent.inflate(R.layout.row_conversation_incoming_message_brief)), Recyclable {
    val messageTextView: TextView by lazy { itemView.messageTextView }
    val messageStatusTextView: TextView by lazy { itemView.messageStatusTextView }

    /**
     * Only bind and recycle change this, and it is null after recycle.
     */
    var viewModel: IncomingConversationMessageViewModel? = null
        private set

    override fun bindContent(content: ViewType) {
        val thisViewModel: IncomingConversationMessageViewModel = content as? IncomingConversationMessageViewModel ?: return
        bind(thisViewModel)
    }

    fun bind(viewModel: IncomingConversationMessageViewModel) {
        this.viewModel = viewModel

        // Configure text
        messageTextView.text = viewModel.message

        // Configure time
        messageStatusTextView.text = viewModel.messageTime

        // Listen for a tap on the cell
        itemView.setOnClickListener {
            // The handler gets the view model captured in this bind, typed as the broader
            // ConversationCellViewModel that the listener declares.
            listener.incomingMessageClicked(this, viewModel)
        }
    }

    override fun recycle() {
        viewModel = null
    }

    interface InteractionListener {
        fun incomingMessageClicked(viewHolder: IncomingChatMessageBriefViewHolder, viewModel: ConversationCellViewModel)
    }
}
