/*
 * Navigation action factories for leaving the phone screen. Each one returns an
 * ActionOnlyNavDirections that carries only the action id and no arguments.
 */
package mom.social.socialmom.feature.onboarding.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import mom.social.socialmom.R

class OnboardingPhoneFragmentDirections private constructor() {
  companion object {
    fun actionOnboardingPhoneFragmentToOnboardingSignupFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_onboardingPhoneFragment_to_onboardingSignupFragment)

    fun actionOnboardingPhoneFragmentToOnboardingPhoneConfirmationFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_onboardingPhoneFragment_to_onboardingPhoneConfirmationFragment)
  }
}
