/*
 * Shows one fixed message in a list row. A Message item carries a string resource ID rather than
 * text, and the ID is turned into text when the item is bound.
 */
package mom.social.socialmom.View.ViewHolder

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import mom.social.socialmom.R
import mom.social.socialmom.Utilities.Extensions.inflate
import mom.social.socialmom.View.RecyclerView.ViewType

class MessageViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.row_message)) {
    /**
     * All Message instances share the companion viewTypeInt, so they map to a single row type.
     */
    data class Message(val string: Int) : ViewType {
        override val viewType = viewTypeInt

        companion object {
            val viewTypeInt = 954925063
        }
    }

    val textView: TextView by lazy {
        itemView.findViewById<TextView>(R.id.textView)
    }

    fun bind(message: Message) {
        // The Int overload of setText resolves the resource against the TextView's own context.
        textView.setText(message.string)
    }
}
