/*
 * Shows ChildProfile rows in a RecyclerView, pairing each child with an optional bitmap looked up
 * by the child's id; the delete flag, logged-in flag and listener go unchanged into every
 * ChildViewHolder.
 */
package mom.social.socialmom.View.ArrayAdapters

import android.graphics.Bitmap
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import java.util.HashMap

import mom.social.socialmom.Model.Profile.ChildProfile
import mom.social.socialmom.View.ViewHolder.Profile.ChildViewHolder
import mom.social.socialmom.View.ViewHolder.Profile.ChildViewHolderListener

class ChildrenAdapter(private val items: List<ChildProfile>,
                        private val images: HashMap<String, Bitmap?>?,
                        private val allowDelete: Boolean,
                        private val isLoggedInUser: Boolean,
                        private val listener: ChildViewHolderListener?) : RecyclerView.Adapter<ChildViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChildViewHolder {
        val holder: ChildViewHolder
        // The last argument is true when the list holds zero or one child (size 1 gives true, size
        // 2 false); it is fixed when the holder is created, not per bind.
        holder = ChildViewHolder(parent, allowDelete, isLoggedInUser, listener, items.size <= 1)
        return holder
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ChildViewHolder, position: Int) {
        if (holder == null) {
            return
        }
        val data = items[position]
        // The bitmap is null when images is null or has no entry for this child's id.
        holder.bind(data, images?.run { get(items[position].id) } )
    }
}
