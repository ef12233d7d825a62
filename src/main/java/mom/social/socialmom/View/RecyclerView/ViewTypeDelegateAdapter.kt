package mom.social.socialmom.View.RecyclerView

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

/**
 * Per-type strategy that AdapterMultiBase calls to create a holder, then to bind an item into it.
 */
interface ViewTypeDelegateAdapter{
    fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder
    fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType)
}
