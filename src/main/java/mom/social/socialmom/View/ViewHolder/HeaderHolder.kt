/*
 * Displays a single header string in a list row.
 */
package mom.social.socialmom.View.ViewHolder

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import mom.social.socialmom.R
import mom.social.socialmom.Utilities.Extensions.inflate

class HeaderHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.row_header)) {
    val header: TextView by lazy {
        itemView.findViewById<TextView>(R.id.textView)
    }

    fun bind(text: String?) {
        // Null becomes an empty string, so a reused row never keeps an earlier header.
        header.text = text ?: ""
    }
}
