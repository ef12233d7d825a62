/*
 * Shows notification history with sticky headers, where itemsHeaderText supplies each position's
 * header text. Notification event rows get their own holder, which receives this adapter; other
 * view types fall back to ContentViewArrayAdapter.
 */
package mom.social.socialmom.View.ArrayAdapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter
import mom.social.socialmom.Model.Content.NotificationEvent
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.View.ViewHolder.Content.NotificationEventViewHolder
import mom.social.socialmom.View.ViewHolder.HeaderHolder

class NotificationHistoryArrayAdapter(contentArray: ArrayList<ViewType>, val itemsHeaderText: ArrayList<String>? = null) : ContentViewArrayAdapter(contentArray), StickyHeaderAdapter<HeaderHolder> {

    override fun getHeaderId(position: Int): Long {
        // getOrNull makes both a missing list and a position past its end give null and so -1. For
        // example, five content rows with three header strings give -1 for positions 3 and 4.
        val headerText = itemsHeaderText?.getOrNull(position)
        return if (headerText.isNullOrBlank()) {
            -1
        } else {
            headerText.hashCode().toLong()
        }
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): HeaderHolder {
        return HeaderHolder(parent)
    }

    override fun onBindHeaderViewHolder(viewHolder: HeaderHolder, position: Int) {
        // The text is set directly, so a missing entry writes null into the header instead of
        // throwing.
        viewHolder.header.text = itemsHeaderText?.getOrNull(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            NotificationEvent.viewTypeInt -> NotificationEventViewHolder(parent, this)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }
}
