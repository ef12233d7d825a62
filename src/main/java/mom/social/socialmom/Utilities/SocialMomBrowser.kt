package mom.social.socialmom.Utilities

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

object SocialMomBrowser {

    /**
     * Opens url in the device's browser. A null context or url, or a device with no app that can
     * view the link, opens nothing.
     */
    fun launchBrowser(context: Context?, url: String?) {
        if (context == null || url.isNullOrBlank()) return

        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // Outside an activity there is no task to start the browser in.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Diagnostics.sharedInstance.logMessage("No activity can open $url", DiagnosticLevel.warning, DiagnosticScope.general)
        }
    }
}
