/*
 * Callback invoked with the product the user tapped in a product row.
 */
package mom.social.socialmom.feature.Convention.RecyclerView

import mom.social.socialmom.Model.Convention.ConventionProduct

interface ConvetionProductViewHolderDelegate {
  fun itemSelected(product: ConventionProduct)
}
