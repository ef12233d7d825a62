/*
 * Provides the one navigation action from the capture screen to the pending screen as
 * argument-free NavDirections; only the companion factory is usable.
 */
package mom.social.socialmom.feature.onboarding.momface

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import mom.social.socialmom.R

class ProfileVerificationCaptureFragmentDirections private constructor() {
    companion object {
        fun actionProfileVerificationCaptureFragmentToProfileVerificationPendingFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_profileVerificationCaptureFragment_to_profileVerificationPendingFragment)
    }
}
