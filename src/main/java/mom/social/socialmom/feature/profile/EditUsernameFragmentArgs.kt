/*
 * Carries one boolean navigation argument for the username-editing screen and converts it to and
 * from a Bundle under the key "isOnboardingMode". A missing value means true, both in the
 * constructor and in fromBundle.
 */
package mom.social.socialmom.feature.profile

import android.os.Bundle

import androidx.navigation.NavArgs

data class EditUsernameFragmentArgs(
    val isOnboardingMode: Boolean = true
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putBoolean("isOnboardingMode", this.isOnboardingMode)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EditUsernameFragmentArgs {
            bundle.classLoader = EditUsernameFragmentArgs::class.java.classLoader
            val __isOnboardingMode : Boolean
            // The key check is needed because getBoolean returns false for a missing key, which
            // would contradict the default of true.
            if (bundle.containsKey("isOnboardingMode")) {
                __isOnboardingMode = bundle.getBoolean("isOnboardingMode")
            } else {
                __isOnboardingMode = true
            }
            return EditUsernameFragmentArgs(__isOnboardingMode)
        }
    }
}
