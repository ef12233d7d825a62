/*
 * Feeds a list with one organization header row at position 0, followed by one product row per
 * entry in list. getItemViewType marks position 0 as type 1 and all others as type 2, and
 * onCreateViewHolder picks the holder class by that type. onBindViewHolder binds products at
 * position-1 to undo the header offset.
 */
package mom.social.socialmom.feature.Convention.RecyclerView

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import mom.social.socialmom.Model.Convention.ConventionOrganization
import mom.social.socialmom.Model.Convention.ConventionProduct

class ProductAdapter(private val list: List<ConventionProduct>, private val delegate: ConvetionProductViewHolderDelegate, private val organization: ConventionOrganization?, private val headerDelegate: ConvetionOrganizationHeaderViewHolderDelegate) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return when (viewType) {
      1 -> {
        ConventionOrganizationHeaderViewHolder(parent, headerDelegate)
      }
      else -> {
        ConventionProductViewHolder(parent, delegate)
      }
    }
  }
  /**
   * The extra item is the header, so an empty list still shows it.
   */
  override fun getItemCount(): Int = list.size + 1
  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    if (holder is ConventionProductViewHolder) {
      holder.bind(list[position-1], list.size <= 1)
    }
    else if (holder is ConventionOrganizationHeaderViewHolder) {
      // With no organization the header row is left unbound.
      organization?.let {
        holder.bind(organization)
      }
    }
  }

  override fun getItemViewType(position: Int): Int {
    return if (position == 0) {
      1
    } else {
      2
    }
  }
}
