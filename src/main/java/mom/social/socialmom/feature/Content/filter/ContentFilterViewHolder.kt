/*
 * Inflates one filter row, shows its word, and reports that word to the listener when the row's
 * remove button is tapped.
 */
package mom.social.socialmom.feature.Content.filter

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import mom.social.socialmom.R
import mom.social.socialmom.View.ViewHolder.Content.FeedBaseViewHolder
import mom.social.socialmom.Utilities.Extensions.inflate

class ContentFilterViewHolder(
        parent: ViewGroup,
        listener: FeedBaseViewHolder.InteractionListener
) : RecyclerView.ViewHolder(parent.inflate(R.layout.row_content_filter)) {

    private var value: String? = null

    /**
     * The click listener is set once but reads value at click time, so a recycled holder reports
     * the word it was last bound to. Before any bind, value is null and a tap does nothing.
     */
    init {
        itemView.findViewById<ImageView>(R.id.remove_button).setOnClickListener {
            value?.let {
                listener.onMentionClick(it)
            }
        }
    }

    fun onBind(string: String) {
        this.value = string

        itemView.findViewById<TextView>(R.id.content_text_view).text = string
    }

}
