/*
 * Hosts the profile verification flow inside a navigation host, and its back and routing behaviour
 * depends on userPreference.profileVerification. The view model's LiveData drives the progress
 * overlay and ends the screen with RESULT_OK when a verification or appeal is submitted. On the
 * first resume, the activity finishes if the user is valid and has the verified badge. In the
 * invalid or appeal states it navigates to the invalid-verification screen instead. A result from
 * the appeal request also closes the activity with RESULT_OK.
 */
package mom.social.socialmom.feature.momface

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController

import javax.inject.Inject

import mom.social.socialmom.Model.Common.Constants
import mom.social.socialmom.Model.Profile.Badge
import mom.social.socialmom.Utilities.Extensions.getSafeColor
import mom.social.socialmom.core.data.account.ProfileVerificationStatus
import mom.social.socialmom.core.extension.observe
import mom.social.socialmom.core.platform.AnalyticsManager
import mom.social.socialmom.core.platform.BaseActivity
import mom.social.socialmom.R

class MomfaceActivity : BaseActivity() {

    override val location: AnalyticsManager.Companion.LOCATION
        get() = AnalyticsManager.Companion.LOCATION.VERIFICATION

    @Inject
    lateinit var viewModel: MomfaceViewModel

    /**
     * Guards the onResume routing so it happens once per activity instance. The flag is not saved,
     * so a recreated activity routes again.
     */
    private var initialized = false

    public override fun onBackPressed() {
        // In these three states, back closes every activity in the task through finishAffinity
        // instead of returning to the previous screen.
        when(userPreference.profileVerification) {
            ProfileVerificationStatus.invalid,
            ProfileVerificationStatus.appealSubmitted,
            ProfileVerificationStatus.appealDenied -> {
                finishAffinity()
            }
            else -> {
                super.onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        analyticsManager.trackCustomEvent("MOMFACE_INITIATED")

        // The observers are registered before setContentView. LiveData delivers values only once
        // the activity is started, so the overlay lookup runs after the layout exists.
        viewModel = ViewModelProvider(this, viewModelFactory).get(MomfaceViewModel::class.java).apply {
            this@MomfaceActivity.observe(progressLiveData) {
                findViewById<FrameLayout>(R.id.progress_overlay).visibility = if (it == true) View.VISIBLE else View.GONE
            }
            this@MomfaceActivity.observe(momfaceResult) {
                when(it) {
                    // Both submission outcomes report RESULT_OK to the caller and close the
                    // screen. Any other result is ignored.
                    Constants.MOMFACE_RESULT.VERIFICATION_SUBMITTED,
                    Constants.MOMFACE_RESULT.APPEAL_SUBMITTED -> {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                    else -> {}
                }
            }
        }

        setContentView(R.layout.activity_momface)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp, theme)
        // Tints the back arrow with the primary color using SRC_ATOP, which keeps the drawable's
        // shape.
        upArrow.setColorFilter(resources.getSafeColor(R.color.colorPrimary, theme), PorterDuff.Mode.SRC_ATOP)
        supportActionBar?.setHomeAsUpIndicator(upArrow)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        supportActionBar?.setTitle(getString(R.string.verficiation_needed_button))
    }

    override fun onResume() {
        super.onResume()

        if (!initialized) {
            initialized = true

            when(userPreference.profileVerification) {
                ProfileVerificationStatus.valid -> {
                    // A valid status alone does not close the screen; the badge list must contain
                    // verified. A null badge list keeps the activity open.
                    if (userPreference.userProfile.userBadges?.contains(Badge.verified) == true)
                        finish()
                }
                ProfileVerificationStatus.invalid,
                ProfileVerificationStatus.appealSubmitted,
                ProfileVerificationStatus.appealDenied -> {
                    findNavController(R.id.nav_host_container).navigate(R.id.action_profileVerificationInstructionFragment_to_profileVerificationInvalidFragment)
                }
                else -> {}
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result code for this request, including a cancel, ends the activity with RESULT_OK.
        // The super call still runs afterwards.
        if (requestCode == Constants.ACTIVITY_RESULT.MOMFACE_APPEAL) {
            setResult(Activity.RESULT_OK)
            finish()
        }

        super.onActivityResult(requestCode, resultCode, data)
    }
}
