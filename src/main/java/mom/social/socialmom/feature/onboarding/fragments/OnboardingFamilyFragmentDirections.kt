/*
 * Builds the navigation request that moves from the family onboarding screen to the username
 * editor, carrying one boolean flag. The companion factory wraps the flag in a private data class;
 * its getArguments packs the flag into a Bundle, and getActionId names the navigation action.
 */
package mom.social.socialmom.feature.onboarding.fragments

import android.os.Bundle
import androidx.navigation.NavDirections
import mom.social.socialmom.R

public class OnboardingFamilyFragmentDirections private constructor() {
  private data class ActionOnboardingFamilyFragmentToEditUsernameFragment(
    public val isOnboardingMode: Boolean = true
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_onboardingFamilyFragment_to_editUsernameFragment

    public override fun getArguments(): Bundle {
        val result = Bundle()
        // The key string must match the argument name the destination reads. The flag is true
        // whenever a caller omits it.
        result.putBoolean("isOnboardingMode", this.isOnboardingMode)
        return result
      }
  }

  public companion object {
    public fun actionOnboardingFamilyFragmentToEditUsernameFragment(isOnboardingMode: Boolean =
        true): NavDirections = ActionOnboardingFamilyFragmentToEditUsernameFragment(isOnboardingMode
        )
  }
}
