/*
 * Callback from the friendship dialog's hello button, carrying the dialog and user id.
 */
package mom.social.socialmom.feature.Dialogs

import androidx.fragment.app.DialogFragment

interface CelebrateFriendshipDialogListener {
  fun onHelloButtonClicked(dialog: DialogFragment, userId: String)
}
