/*
 * Navigation action factories for leaving the signup screen: one each for login, phone entry,
 * details and phone confirmation. Each returns an ActionOnlyNavDirections holding only the action
 * id, so the destinations receive no arguments.
 */
package mom.social.socialmom.feature.onboarding.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import mom.social.socialmom.R

/**
 * The private constructor prevents instances, so these factories are reached only through the
 * companion object.
 */
class OnboardingSignupFragmentDirections private constructor() {
  companion object {
    fun actionOnboardingSignupFragmentToOnboardingLoginFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_onboardingSignupFragment_to_onboardingLoginFragment)

    fun actionOnboardingSignupFragmentToOnboardingPhoneFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_onboardingSignupFragment_to_onboardingPhoneFragment)

    fun actionOnboardingSignupFragmentToOnboardingDetailsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_onboardingSignupFragment_to_onboardingDetailsFragment)

    fun actionOnboardingSignupFragmentToOnboardingPhoneConfirmationFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_onboardingSignupFragment_to_onboardingPhoneConfirmationFragment)
  }
}
