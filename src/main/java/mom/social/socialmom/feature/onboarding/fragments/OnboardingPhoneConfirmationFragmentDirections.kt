/*
 * Builds navigation directions for leaving the phone-confirmation screen, either forward to
 * details or back to the phone step. Each factory wraps only an action id, so no arguments are
 * passed.
 */
package mom.social.socialmom.feature.onboarding.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import mom.social.socialmom.R

class OnboardingPhoneConfirmationFragmentDirections private constructor() {
    companion object {
        fun actionOnboardingPhoneConfirmationFragmentToOnboardingDetailsFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_onboardingPhoneConfirmationFragment_to_onboardingDetailsFragment)

        fun actionOnboardingPhoneConfirmationFragmentToOnboardingPhoneFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_onboardingPhoneConfirmationFragment_to_onboardingPhoneFragment)
    }
}
