// Stand-in for header-decor (not served by the registry): only the members this app calls.
package ca.barrenechea.widget.recyclerview.decoration

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** Supplies the headers drawn by [StickyHeaderDecoration]; rows sharing a header id share a header. */
interface StickyHeaderAdapter<T : RecyclerView.ViewHolder> {
    /** The header id of the row at [position], or a negative id when the row has no header. */
    fun getHeaderId(position: Int): Long

    fun onCreateHeaderViewHolder(parent: ViewGroup): T

    fun onBindHeaderViewHolder(viewHolder: T, position: Int)
}
