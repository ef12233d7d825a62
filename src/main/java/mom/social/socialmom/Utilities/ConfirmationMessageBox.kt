/*
 * Shows a Yes/No dialog with the app's yes and no strings; Yes runs affirmativeAction, while No
 * runs negativeAction only when one was passed and otherwise just closes the dialog.
 */
package mom.social.socialmom.Utilities

import android.app.AlertDialog
import android.content.Context
import mom.social.socialmom.R

object ConfirmationMessageBox {
    fun show(context: Context, message: String, affirmativeAction: (() -> Unit),
             negativeAction: (() -> Unit)? = null) {

        val builder = AlertDialog.Builder(context)
        builder.setMessage(message)
            .setPositiveButton(context.getString(R.string.yes)) { _, _ ->
                affirmativeAction()
            }
            .setNegativeButton(context.getString(R.string.no)) { _, _ ->
                negativeAction?.let {
                    it()
                }
            }


        // Create the AlertDialog object and show it
        builder.create().show()
    }
}
