/*
 * Shows an event's title and description in a list row and hides the whole row when both strings
 * are blank.
 */
package mom.social.socialmom.View.ViewHolder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import mom.social.socialmom.R
import mom.social.socialmom.Utilities.Extensions.inflate

class EventHeaderHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.row_event_header)) {
    /**
     * Both views are looked up on first access and then cached, so later binds skip findViewById.
     */
    val title: TextView by lazy {
        itemView.findViewById<TextView>(R.id.title)
    }
    val description: TextView by lazy {
        itemView.findViewById<TextView>(R.id.description)
    }

    fun bind(title: String, description: String) {
        // Blank means empty or whitespace only. If either string has text, both are shown, so a
        // blank one just leaves its TextView empty.
        if (title.isBlank() && description.isBlank()) {
            itemView.visibility = View.GONE
        } else {
            itemView.visibility = View.VISIBLE
            this.title.text = title
            this.description.text = description
        }
    }
}
