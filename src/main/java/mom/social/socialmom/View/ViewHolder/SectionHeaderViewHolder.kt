/*
 * Shows a section title row in a list, built from a Header item whose title is optional. A null
 * title hides the text view, and any other title shows it. Every Header reports the same view
 * type, taken from a string's hash code.
 */
package mom.social.socialmom.View.ViewHolder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

import mom.social.socialmom.R
import mom.social.socialmom.SocialMomApplication
import mom.social.socialmom.Utilities.Extensions.inflate
import mom.social.socialmom.View.RecyclerView.ViewType

class SectionHeaderViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.row_section_header)) {
    data class Header(val title: String?) : ViewType {
        companion object {
            /**
             * Every Header shares this value, so it has to differ from the view-type ints of other
             * row types in the same list.
             */
            val viewTypeInt = "header".hashCode()
        }

        /**
         * Reads the string resource once, when the Header is created, using the application
         * context.
         */
        constructor(@StringRes stringId: Int) : this(SocialMomApplication.appContext.getString(stringId))

        override val viewType: Int
            get() = viewTypeInt
    }

    val sectionTitleTextView        by lazy { itemView.findViewById<TextView>(R.id.sectionTitleTextView) }

    fun bind(header: Header) {
        if (header.title == null)
            sectionTitleTextView.visibility = View.GONE
        else {
            // Visibility is set back to VISIBLE because this holder may have been hidden while
            // showing an untitled header earlier.
            sectionTitleTextView.visibility = View.VISIBLE
            sectionTitleTextView.text = header.title
        }
    }
}
