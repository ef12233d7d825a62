/*
 * Callback the exhibit row invokes with the exhibit the user tapped.
 */
package mom.social.socialmom.feature.Convention.RecyclerView

import mom.social.socialmom.Model.Convention.ConventionOrganization

interface ConvetionExhibitViewHolderDelegate {
  fun itemSelected(exhibit: ConventionOrganization)
}
