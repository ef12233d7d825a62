/*
 * Drives a RecyclerView over a mixed list: each item's viewType selects a ViewTypeDelegateAdapter
 * from delegateAdapters, and that delegate creates and binds the row's holder. Holders that
 * implement Recyclable are released when recycled, and they bind themselves when no delegate is
 * found.
 */
package mom.social.socialmom.View.RecyclerView

import android.view.ViewGroup

import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

open class AdapterMultiBase(var items: ArrayList<out ViewType>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val delegateAdapters = SparseArrayCompat<ViewTypeDelegateAdapter>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder{
        // Every viewType present in items must have a delegate registered beforehand; a missing
        // key makes the !! throw NullPointerException.
        return delegateAdapters.get(viewType)!!.onCreateViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val adapter = delegateAdapters.get(getItemViewType(position))
        if(adapter != null)
            adapter.onBindViewHolder(holder, items[position])
        else if(holder is Recyclable)
            holder.bindContent(items[position])
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if(holder is Recyclable)
            holder.recycle()
    }
}
