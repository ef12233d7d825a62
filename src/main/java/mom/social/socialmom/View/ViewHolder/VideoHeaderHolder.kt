/*
 * Header row for a video list that shows the given title, or hides the whole row when the title is
 * blank.
 */
package mom.social.socialmom.View.ViewHolder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import mom.social.socialmom.R
import mom.social.socialmom.Utilities.Extensions.inflate

class VideoHeaderHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.row_video_header)) {

    val title by lazy { itemView.findViewById<View>(R.id.title) as TextView }
    val description by lazy { itemView.findViewById<View>(R.id.description) as TextView }

    fun bind(title: String) {
        // Blank covers both empty and whitespace-only titles.
        if (title.isBlank()) {
            itemView.visibility = View.GONE
        } else {
            // Visibility is set back to VISIBLE explicitly because a reused holder may have been
            // hidden by an earlier blank title.
            itemView.visibility = View.VISIBLE
            // this.title is the lazily found TextView, not the String parameter.
            this.title.text = title
        }
    }
}
