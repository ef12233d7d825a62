/*
 * Builds argument-free NavDirections for three navigation actions out of the convention list
 * destination, each an ActionOnlyNavDirections wrapping one action id. The private constructor
 * leaves the companion functions as the only entry points.
 */
package mom.social.socialmom.feature.Convention

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import mom.social.socialmom.R

class ConventionOrganizationListFragmentDirections private constructor() {
  companion object {
    fun actionConventionFragmentToExhibitViewerFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_conventionFragment_to_exhibitViewerFragment)

    fun actionConventionFragmentToExhibitDetailsFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_conventionFragment_to_exhibitDetailsFragment)

    fun actionConventionFragmentToConventionProductDetailsFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_conventionFragment_to_conventionProductDetailsFragment)
  }
}
