/*
 * Displays a system message row: bind stores the view model and copies its message and time
 * strings into two text views. The stored reference lives only between bind and recycle.
 */
package mom.social.socialmom.View.ViewHolder.Chat

import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import mom.social.socialmom.R
import mom.social.socialmom.Utilities.Extensions.inflate
import mom.social.socialmom.View.RecyclerView.Recyclable
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.ViewModel.Chat.ChatSystemMessageViewModel

class ChatSystemMessageViewHolder(parent: ViewGroup, val listener: ChatSystemMessageViewHolder.InteractionListener) : RecyclerView.ViewHolder(parent.inflate(R.layout.row_conversation_system_message)), Recyclable {


    val messageTextView: TextView by lazy { itemView.findViewById<TextView>(R.id.messageTextView) }
    val messageStatusTextView: TextView by lazy { itemView.findViewById<TextView>(R.id.messageStatusTextView) }
    /**
     * Public, so code holding this holder can reach the bound model; null before the first bind
     * and after recycle.
     */
    var viewModel: ChatSystemMessageViewModel? = null

    interface InteractionListener {
    }

    override fun bindContent(content: ViewType) {
        when (content) {
            is ChatSystemMessageViewModel -> bind(content)
        }
    }

    fun bind(viewModel: ChatSystemMessageViewModel) {
        this.viewModel = viewModel

        messageTextView.text = viewModel.message
        messageStatusTextView.text = viewModel.messageTime
    }

    override fun recycle() {
        // Drops only the model reference; the text views keep their old text until the next bind
        // overwrites it.
        viewModel = null
    }
}
