/*
 * Shows the screen for a profile verification that is still pending, and its one button sends the
 * user to the profile editor so they can change their profile while they wait.
 */
package mom.social.socialmom.feature.onboarding.momface

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import mom.social.socialmom.R
import mom.social.socialmom.core.platform.BaseFragment
import mom.social.socialmom.feature.profile.EditProfileActivity

class ProfileVerificationPendingFragment: BaseFragment() {
    override fun getLayoutRes() = R.layout.fragment_profile_verification_pending

    companion object {
        /**
         * The screen takes no arguments, so the factory only builds a bare instance.
         */
        fun newInstance() = ProfileVerificationPendingFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener is attached after super.onViewCreated, so the layout from getLayoutRes is
        // already inflated and requireView cannot fail here.
        requireView().findViewById<AppCompatButton>(R.id.verificationPendingEditProfileButton).setOnClickListener {
            startActivity(Intent(activity, EditProfileActivity::class.java))
        }
    }
}
