/*
 * Shows a verification gate: a badge, title, description and button whose state follows the stored
 * profile verification status, plus a learn-more link that opens MomfaceActivity. onCreateView
 * attaches the link's click handler. onResume re-reads userPreference on every resume, so the
 * screen updates after the user returns from that activity.
 */
package mom.social.socialmom.feature.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import kotlinx.android.synthetic.main.fragment_verify_block.view.*
import mom.social.socialmom.R
import mom.social.socialmom.core.data.account.ProfileVerificationStatus
import mom.social.socialmom.core.platform.BaseFragment
import mom.social.socialmom.feature.momface.MomfaceActivity
import org.jetbrains.anko.internals.AnkoInternals

class VerifyBlockFragment : BaseFragment() {

    override fun getLayoutRes() = R.layout.fragment_verify_block

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The click handler goes on the view the base class inflates; if learn_more is absent,
        // nothing is attached.
        return super.onCreateView(inflater, container, savedInstanceState)?.apply {
            findViewById<View?>(R.id.learn_more)?.setOnClickListener {
                // Does nothing when the fragment has no activity; inside run, this is the
                // activity, so the launch goes through the fragment and the fade transition
                // through the activity.
                activity?.run {
                    this@VerifyBlockFragment.startActivity(
                        AnkoInternals.createIntent(this, MomfaceActivity::class.java, emptyArray())
                    )
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Any status other than appealSubmitted or pending shows the action-needed state; those
        // two show the waiting state with a dimmed badge and a spinner.
        if (userPreference.profileVerification != ProfileVerificationStatus.appealSubmitted &&
            userPreference.profileVerification != ProfileVerificationStatus.pending
        ) {
            // Every view access is null-safe, so when there is no view the screen is left
            // unchanged.
            view?.verified_badge?.setAlpha(1f)
            view?.progress_bar?.setVisibility(View.GONE)
            view?.findViewById<TextView>(2131427732)?.setText(R.string.verficiation_needed_button)
            view?.title?.setText(R.string.verficiation_needed_title)
            view?.description?.setText(R.string.verficiation_needed_description)
            view?.findViewById<View>(2131427554)?.setVisibility(View.VISIBLE)
        } else {
            view?.verified_badge?.setAlpha(0.35f)
            view?.progress_bar?.setVisibility(View.VISIBLE)
            view?.findViewById<TextView>(2131427732)?.setText(getString(R.string.ok))
            view?.title?.setText(R.string.verficiation_pending_title)
            view?.description?.setText(R.string.profileVerificationPendingFragmentMessage)
            view?.findViewById<View>(2131427554)?.setVisibility(View.GONE)
        }
    }
}
