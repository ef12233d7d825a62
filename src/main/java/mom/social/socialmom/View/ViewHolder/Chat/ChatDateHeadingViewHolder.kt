/*
 * Shows a heading row by copying the view model's preformatted dateString into one text view. No
 * tap handling is set, and recycle has nothing to release because the next bind overwrites the
 * text.
 */
package mom.social.socialmom.View.ViewHolder.Chat

import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import mom.social.socialmom.R
import mom.social.socialmom.Utilities.Extensions.inflate
import mom.social.socialmom.View.RecyclerView.Recyclable
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.ViewModel.Chat.ConversationDateHeadingViewModel

class ChatDateHeadingViewHolder(parent: ViewGroup, val listener: ChatDateHeadingViewHolder.InteractionListener) : RecyclerView.ViewHolder(parent.inflate(R.layout.row_conversation_date_heading)), Recyclable {

    val chatDateTextView: TextView by lazy { itemView.findViewById<TextView>(R.id.chatDateTextView) }

    interface InteractionListener {
    }

    /**
     * Content of any other type is ignored, leaving the previous text in place.
     */
    override fun bindContent(content: ViewType) {
        when (content) {
            is ConversationDateHeadingViewModel -> bind(content)
        }
    }
    fun bind(dateHeading: ConversationDateHeadingViewModel) {
        chatDateTextView.text = dateHeading.dateString
    }

    override fun recycle() {
    }
}
