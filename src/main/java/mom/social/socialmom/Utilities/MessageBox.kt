/*
 * Shows plain alert dialogs with a single OK button. The first variant shows nothing unless the
 * context is an Activity that is not finishing. The variant with a completion always shows and
 * runs completion only when OK is tapped.
 */
package mom.social.socialmom.Utilities

import android.app.Activity
import android.app.AlertDialog
import android.content.Context

import mom.social.socialmom.R

object MessageBox {

    fun show(context: Context, message: String) {
        val builder = AlertDialog.Builder(context)
        // The OK listener is empty; tapping it only dismisses the dialog.
        builder.setMessage(message).setPositiveButton(R.string.ok) {
            _, _ ->
        }

        // Only show while the hosting activity is still alive
        if(context is Activity && !context.isFinishing) {
            builder.create().show()
        }
    }

    fun show(context: Context, message: String, completion: () -> Unit) {
        val builder = AlertDialog.Builder(context)
        builder.setMessage(message).setPositiveButton(R.string.ok) {
            _, _ ->

            completion.invoke()
        }

        builder.create().show()
    }
}
