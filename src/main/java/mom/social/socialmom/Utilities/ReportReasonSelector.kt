/*
 * Shows a list dialog of report reasons and hands the one the user taps to a callback.
 */
package mom.social.socialmom.Utilities

import android.app.AlertDialog
import android.content.Context

import mom.social.socialmom.Model.Content.ReportReason
import mom.social.socialmom.R

object ReportReasonSelector {

    /**
     * Lists every ReportReason; onSelected runs only when one is picked, Cancel does nothing.
     */
    fun show(context: Context, onSelected: (ReportReason) -> Unit) {
        val reasons = ReportReason.values()
        // Titles follow values() order, so the tapped position which indexes reasons directly; the
        // when has no else branch, so adding a ReportReason fails to compile until it gets a title
        // here.
        val titles = reasons.map {
            when (it) {
                ReportReason.disrespectfulContent -> context.getString(R.string.disrespectfulContent)
                ReportReason.inappropriateContent -> context.getString(R.string.inappropriateContent)
                ReportReason.other -> context.getString(R.string.other)
            }
        }.toTypedArray()

        AlertDialog.Builder(context)
                .setItems(titles) { _, which ->
                    onSelected(reasons[which])
                }
                .setNegativeButton(R.string.cancel) { _, _ -> }
                .create()
                .show()
    }
}
