/*
 * Feeds a list of ConventionOrganization items into a RecyclerView, building each row with the
 * shared delegate and binding it with a flag that says whether the row starts a new category
 * group. The flag can only be true when allowCategories is set, so callers can turn off all
 * headers.
 */
package mom.social.socialmom.feature.Convention.RecyclerView

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import mom.social.socialmom.Model.Convention.ConventionOrganization

class ConventionAdapter(private val list: List<ConventionOrganization>,
                        private val delegate: ConvetionExhibitViewHolderDelegate,
                        private val allowCategories: Boolean) :
    RecyclerView.Adapter<ConvetionExhibitViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : ConvetionExhibitViewHolder {
        return ConvetionExhibitViewHolder(parent, delegate)
    }

    override fun getItemCount() : Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ConvetionExhibitViewHolder, position: Int) {
        // A header is shown when the first category differs from the previous item's
        val shouldPrintHeader = position == 0 || list?.get(position - 1)?.categories?.firstOrNull() != list?.get(position)?.categories?.firstOrNull()
        holder.bind(list!![position], allowCategories && shouldPrintHeader)
    }
}
