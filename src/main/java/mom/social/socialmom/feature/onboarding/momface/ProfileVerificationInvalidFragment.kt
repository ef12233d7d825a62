/*
 * Shows the screen for a profile whose verification was rejected, choosing its message and whether
 * the appeal button shows from the verification status stored in user preferences. The view model
 * comes from the host activity, so other screens of that activity that ask for a MomfaceViewModel
 * get the same instance. For the invalid status, tapping appeal calls submitAppeal on that view
 * model. On success it opens the appeal page in a WebViewActivity, and on failure it shows the
 * error in a toast.
 */
package mom.social.socialmom.feature.onboarding.momface

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.ViewModelProvider
import mom.social.socialmom.R
import mom.social.socialmom.Model.Common.Constants
import mom.social.socialmom.core.data.account.ProfileVerificationStatus
import mom.social.socialmom.core.platform.BaseActivity
import mom.social.socialmom.core.platform.BaseFragment
import mom.social.socialmom.feature.WebViewActivity
import mom.social.socialmom.feature.momface.MomfaceViewModel
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

class ProfileVerificationInvalidFragment : BaseFragment() {
    /**
     * Stays null when the host is not a BaseActivity, and then the appeal tap does nothing because
     * every use goes through a safe call.
     */
    private var viewModel: MomfaceViewModel? = null

    override fun getLayoutRes() = R.layout.fragment_profile_verification_invalid

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping to the activity rather than to this fragment keeps the view model alive across
        // fragment swaps within the same activity.
        viewModel = (activity as? BaseActivity)?.let {
            ViewModelProvider(it, viewModelFactory).get(MomfaceViewModel::class.java)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any status other than these three leaves the layout's own text and button state
        // untouched.
        when (userPreference.profileVerification) {
            ProfileVerificationStatus.invalid -> handleProfileInvalidView()
            ProfileVerificationStatus.appealSubmitted -> handleProfileAppealSubmittedView()
            ProfileVerificationStatus.appealDenied -> handleAppealDeniedView()
            else -> {}
        }
    }


    private fun handleProfileAppealSubmittedView() {
        requireView().findViewById<TextView>(R.id.profileMessage).setText(R.string.profileVerificationAppealSubmittedMessage)
        // The appeal is already submitted, so the button is removed and its space is collapsed.
        requireView().findViewById<AppCompatButton>(R.id.appealButton).visibility = View.GONE
        attemptDeleteButton()
    }

    private fun handleAppealDeniedView() {
        requireView().findViewById<TextView>(R.id.profileMessage).setText(R.string.profileVerificationAppealDeniedMessage)
        // A denied appeal cannot be appealed again from here, so the button is removed.
        requireView().findViewById<AppCompatButton>(R.id.appealButton).visibility = View.GONE
        attemptDeleteButton()
    }

    private fun attemptDeleteButton() {
    }

    private fun attemptDeleteButtonClick(fragment: ProfileVerificationInvalidFragment, view: View) {
        fragment.viewModel?.deleteAccount()
    }

    private fun handleProfileInvalidView() {
        requireView().findViewById<TextView>(R.id.profileMessage).setText(R.string.profileVerificationInvalidFragmentAppealMessage)
        // Shown explicitly because this branch is the only one offering an appeal.
        requireView().findViewById<AppCompatButton>(R.id.appealButton).visibility = View.VISIBLE
        requireView().findViewById<AppCompatButton>(R.id.appealButton).setOnClickListener {
            // The successUi and failUi callbacks run on the main thread, so touching the context
            // and starting an activity is allowed there; a null view model skips the whole chain.
            viewModel?.submitAppeal()?.successUi {
                val appealUrl = getString(R.string.profileVerificationAppealUrl)
                val intent = Intent(this.context, WebViewActivity::class.java)
                intent.putExtra("url", appealUrl)
                // The request code lets the result of the appeal page be told apart from other
                // activity results.
                startActivityForResult(intent, Constants.ACTIVITY_RESULT.MOMFACE_APPEAL)
            }?.failUi {
                Toast.makeText(context, it.localizedMessage, Toast.LENGTH_LONG).show()
            }
        }
    }
}
