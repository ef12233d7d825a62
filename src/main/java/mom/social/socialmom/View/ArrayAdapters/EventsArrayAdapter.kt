/*
 * Shows a content list with sticky section headers, taking each row's header text and description
 * from two lists read at the same adapter position as the content. Row creation and binding are
 * left to ContentViewArrayAdapter. This class supplies the header ids and the header holders.
 */
package mom.social.socialmom.View.ArrayAdapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.View.ViewHolder.EventHeaderHolder

class EventsArrayAdapter(contentArray: ArrayList<ViewType>, enablePromote: Boolean, val itemsHeaderText: ArrayList<String>, val itemsHeaderDescription: ArrayList<String>) : ContentViewArrayAdapter(contentArray), StickyHeaderAdapter<EventHeaderHolder> {

    /**
     * Equal header texts give equal ids, so consecutive rows with the same text fall under one
     * header; blank text gives -1 instead of a text-derived id. itemsHeaderText, and at bind time
     * itemsHeaderDescription, must have an entry for every position, because plain indexing throws
     * past the end.
     */
    override fun getHeaderId(position: Int): Long {
        val headerText = itemsHeaderText[position]
        return if (headerText.isBlank()) {
            -1
        } else {
            headerText.hashCode().toLong()
        }
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): EventHeaderHolder {
        return EventHeaderHolder(parent)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun onBindHeaderViewHolder(viewHolder: EventHeaderHolder, position: Int) {
        val headerText = itemsHeaderText[position]
        val headerDescription = itemsHeaderDescription[position]
        viewHolder.bind(headerText, headerDescription)
    }
}
