/*
 * Gives typed navigation actions out of the organization details screen, to the convention screen
 * and to product details, with no arguments.
 */
package mom.social.socialmom.feature.Convention

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import mom.social.socialmom.R

/**
 * The private constructor leaves the companion functions as the only entry point.
 */
class OrganizationDetailsFragmentDirections private constructor() {
  companion object {
    fun actionExhibitDetailsFragmentToConventionFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_exhibitDetailsFragment_to_conventionFragment)

    fun actionExhibitDetailsFragmentToConventionProductDetailsFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_exhibitDetailsFragment_to_conventionProductDetailsFragment)
  }
}
