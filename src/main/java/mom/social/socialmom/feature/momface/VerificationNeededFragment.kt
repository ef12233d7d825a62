/*
 * Shows a dialog that asks the user to verify their profile, or tells them a review is pending.
 * The stored verification status decides what happens: when it is appealSubmitted or pending, the
 * dialog swaps its text, dims the badge and shows progress, and the main button only dismisses.
 * Otherwise the main button opens MomfaceActivity. An analytics event is logged each time the view
 * is built.
 */
package mom.social.socialmom.feature.momface

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import mom.social.socialmom.R
import mom.social.socialmom.Utilities.SocialMomDialogFragment
import mom.social.socialmom.core.data.account.ProfileVerificationStatus

import org.jetbrains.anko.internals.AnkoInternals

class VerificationNeededFragment: SocialMomDialogFragment() {
    override val layoutId: Int get() {
        return R.layout.dialog_verification_needed
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        view?.let {
            it.findViewById<View>(R.id.cancel_action)?.setOnClickListener {
                dismiss()
            }
            it.findViewById<View>(R.id.set_up_action)?.setOnClickListener {
                // The same two statuses are checked again when the click happens, so the button's
                // action follows the status at that moment.
                if(userPreference.profileVerification != ProfileVerificationStatus.appealSubmitted &&
                    userPreference.profileVerification != ProfileVerificationStatus.pending) {
                    activity?.apply {
                        // An empty parameter array makes a plain Intent for MomfaceActivity with
                        // no extras.
                        this@VerificationNeededFragment.startActivity(AnkoInternals.createIntent(this, MomfaceActivity::class.java, emptyArray()))
                        // The fade is applied to the host activity right after the launch, before
                        // the dialog is dismissed.
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                        dismiss()
                    }
                }
                else {
                    dismiss()
                }
            }
        }

        // In pending mode the view with id cancel is hidden and the main button is relabelled to
        // the OK string.
        if(userPreference.profileVerification == ProfileVerificationStatus.appealSubmitted || userPreference.profileVerification == ProfileVerificationStatus.pending) {
            view?.findViewById<View>(R.id.cancel)?.visibility = View.GONE
            view?.findViewById<View>(R.id.verified_badge)?.alpha = 0.35F
            view?.findViewById<View>(R.id.progress_bar)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.set_up)?.text = getString(R.string.ok)
            view?.findViewById<TextView>(R.id.title)?.text = getString(R.string.verficiation_pending_title)
            view?.findViewById<TextView>(R.id.description)?.text = getString(R.string.profileVerificationPendingFragmentMessage)
        }
        // This fires on every onCreateView, so a recreated dialog logs the event again.
        analyticsManager.trackCustomEvent("VERIFY_BLOCK_SHOWN", null)
        return view
    }
}
