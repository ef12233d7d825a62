/*
 * Gives the navigation action from the invalid-verification screen to the pending screen as a
 * NavDirections with no arguments, and the private constructor leaves the companion function as
 * the only way in.
 */
package mom.social.socialmom.feature.onboarding.momface

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import mom.social.socialmom.R

class ProfileVerificationInvalidFragmentDirections private constructor() {
  companion object {
    public fun actionProfileVerificationInvalidFragmentToProfileVerificationPendingFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_profileVerificationInvalidFragment_to_profileVerificationPendingFragment)
  }
}
