/*
 * Lets the user pick a rejection reason from a spinner filled with the R.array.rejectionReasons
 * strings, and hands the choice back through a delegate. Each spinner selection maps its position
 * to a ProfileVerificationRefusalReason stored in a field. The button sends that field, together
 * with the row item, to the delegate and then closes the dialog.
 */
package mom.social.socialmom.feature.supermom.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.appcompat.widget.AppCompatButton
import mom.social.socialmom.R
import mom.social.socialmom.core.data.account.ProfileVerificationRefusalReason
import mom.social.socialmom.feature.supermom.ui.adapter.SuperMomProfileVerificationAdapter

class VerificationRejectionDialog(context: Context, val delegate: VerificationRejectionSelectionDelegate, val item: SuperMomProfileVerificationAdapter.ProfileVerificationItem) : Dialog(context) {
    /**
     * Only the spinner listener sets this and the button reads it, so a selection event must
     * arrive before the button is pressed.
     */
    private lateinit var selectedRejectionReason: ProfileVerificationRefusalReason

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_verification_rejection)
        ArrayAdapter.createFromResource(context,
                R.array.rejectionReasons,
                android.R.layout.simple_spinner_item)
                .also { adapter ->
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    findViewById<Spinner>(R.id.rejectionReasonSpinner).adapter = adapter
                    findViewById<Spinner>(R.id.rejectionReasonSpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                            // Positions follow the order of R.array.rejectionReasons
                            selectedRejectionReason = when (position) {
                                0 -> ProfileVerificationRefusalReason.invalidGesture
                                1 -> ProfileVerificationRefusalReason.fake
                                // Every position from 3 up falls to other, so position 5 also
                                // gives other.
                                2 -> ProfileVerificationRefusalReason.male
                                else -> ProfileVerificationRefusalReason.other
                            }
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {
                            selectedRejectionReason = ProfileVerificationRefusalReason.other
                        }
                    }
                }
        findViewById<AppCompatButton>(R.id.rejectionReasonButton).setOnClickListener {
            // The delegate gets the reason before the dialog closes, paired with the item this
            // dialog was built for.
            delegate.setRejectionReason(selectedRejectionReason, item)
            dismiss()
        }
    }

    /**
     * The caller implements this to receive the chosen reason together with the row being
     * rejected.
     */
    interface VerificationRejectionSelectionDelegate {
        fun setRejectionReason(channelId: ProfileVerificationRefusalReason, item: SuperMomProfileVerificationAdapter.ProfileVerificationItem)
    }
}
