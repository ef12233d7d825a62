/*
 * Gives the navigation action from the exhibit viewer to the convention product details screen, as
 * directions that carry no arguments.
 */
package mom.social.socialmom.feature.Convention

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import mom.social.socialmom.R

class ExhibitViewerFragmentDirections private constructor() {
  companion object {
    fun actionExhibitViewerFragmentToConventionProductDetailsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_exhibitViewerFragment_to_conventionProductDetailsFragment)
  }
}
