/*
 * Builds navigation actions from the details screen to the family step or the signup step; each
 * factory wraps one action id in ActionOnlyNavDirections and carries no arguments.
 */
package mom.social.socialmom.feature.onboarding.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import mom.social.socialmom.R

class OnboardingDetailsFragmentDirections private constructor() {
  companion object {
    fun actionOnboardingDetailsFragmentToOnboardingFamilyFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_onboardingDetailsFragment_to_onboardingFamilyFragment)

    fun actionOnboardingDetailsFragmentToOnboardingSignupFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_onboardingDetailsFragment_to_onboardingSignupFragment)
  }
}
