/*
 * Binds each AnonymousChildProfile in items to a ChildSummaryViewHolder, one row per entry, with
 * the item count taken straight from the list size.
 */
package mom.social.socialmom.View.ArrayAdapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import mom.social.socialmom.Model.Profile.AnonymousChildProfile
import mom.social.socialmom.View.ViewHolder.Relationship.ChildSummaryViewHolder

class ChildSummaryArrayAdapter(var items: ArrayList<AnonymousChildProfile>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ChildSummaryViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder builds only ChildSummaryViewHolder, whatever
        // the viewType.
        val holder = holder as ChildSummaryViewHolder
        val data = items[position]
        holder.bind(data)
    }
}
