/*
 * Exposes the three navigation actions that leave the instruction screen as argument-free
 * NavDirections, each wrapping one action id; the private constructor leaves only the companion
 * factories usable.
 */
package mom.social.socialmom.feature.onboarding.momface

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import mom.social.socialmom.R

class ProfileVerificationInstructionFragmentDirections private constructor() {
    companion object {
        fun actionProfileVerificationInstructionFragmentToProfileVerificationPendingFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_profileVerificationInstructionFragment_to_profileVerificationPendingFragment)

        /**
         * Uses the same action id the instruction screen navigates with after a photo is taken.
         */
        fun actionProfileVerificationInstructionFragmentToProfileVerificationCaptureFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_profileVerificationInstructionFragment_to_profileVerificationCaptureFragment)

        fun actionProfileVerificationInstructionFragmentToProfileVerificationInvalidFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_profileVerificationInstructionFragment_to_profileVerificationInvalidFragment)
    }
}
