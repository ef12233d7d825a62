/*
 * Uses the test layout and, when the view is created, wires its cancel button to dismiss the
 * dialog; nothing else is handled.
 */
package mom.social.socialmom.feature.Dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import mom.social.socialmom.R
import mom.social.socialmom.Utilities.SocialMomDialogFragment

// Just an example dialog
class TestDialogFragment : SocialMomDialogFragment() {

    override val layoutId = R.layout.fragment_test_dialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Because of the safe calls, a missing view or cancel_action skips the listener without
        // throwing.
        view?.findViewById<View>(R.id.cancel_action)?.setOnClickListener {
            dismiss()
        }
        return view
    }

}
