/*
 * Gives factory methods for the four navigation actions that leave the onboarding login screen:
 * password recovery, phone entry, phone confirmation and details. Each returns an
 * ActionOnlyNavDirections that holds only the action's resource id, so none of these moves passes
 * arguments.
 */
package mom.social.socialmom.feature.onboarding.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import mom.social.socialmom.R

public class OnboardingLoginFragmentDirections private constructor() {
  public companion object {
    /**
     * The login fragment's forgot-password handler navigates by this same action id directly
     * instead of calling this method.
     */
    public fun actionOnboardingLoginFragmentToOnboardingRecoverPasswordFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_onboardingLoginFragment_to_onboardingRecoverPasswordFragment)

    public fun actionOnboardingLoginFragmentToOnboardingPhoneFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_onboardingLoginFragment_to_onboardingPhoneFragment)

    public fun actionOnboardingLoginFragmentToOnboardingPhoneConfirmationFragment(): NavDirections
        = ActionOnlyNavDirections(R.id.action_onboardingLoginFragment_to_onboardingPhoneConfirmationFragment)

    public fun actionOnboardingLoginFragmentToOnboardingDetailsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_onboardingLoginFragment_to_onboardingDetailsFragment)
  }
}
