/*
 * Creates SectionHeaderViewHolder rows, which take no listener, and binds them to
 * SectionHeaderViewHolder.Header items that AdapterMultiBase routes here.
 */
package mom.social.socialmom.View.DelegateAdapters.Chat

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.View.RecyclerView.ViewTypeDelegateAdapter
import mom.social.socialmom.View.ViewHolder.SectionHeaderViewHolder

class SectionHeaderDelegateAdapter: ViewTypeDelegateAdapter {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return SectionHeaderViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) {
        // The item must be the holder's nested Header type; any other holder or item pairing
        // throws IllegalStateException.
        if(holder is SectionHeaderViewHolder && item is SectionHeaderViewHolder.Header) {
            holder.bind(item)
        }
        else
            throw IllegalStateException("Wrong ViewType implementation")
    }
}
