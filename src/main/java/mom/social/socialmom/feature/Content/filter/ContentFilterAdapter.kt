/*
 * Binds each string of the given list to a ContentFilterViewHolder and passes the listener to
 * every row. The list is held by reference, so changes made elsewhere appear after
 * notifyDataSetChanged.
 */
package mom.social.socialmom.feature.Content.filter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import mom.social.socialmom.View.ViewHolder.Content.FeedBaseViewHolder

class ContentFilterAdapter(val list: ArrayList<String>, val listener: FeedBaseViewHolder.InteractionListener) : RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        return ContentFilterViewHolder(parent, listener)
    }

    /**
     * A position past the end binds an empty string instead of throwing.
     */
    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        (holder as? ContentFilterViewHolder)?.onBind(list.getOrNull(position) ?: "")
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
