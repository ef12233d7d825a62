package mom.social.socialmom.Utilities

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

import mom.social.socialmom.Model.Profile.UserEvents
import mom.social.socialmom.SocialMomApplication

/**
 * Enqueued when the app goes to the background: tells the server that the user's session ended.
 * A failed request (or no signed-in account) is only logged.
 */
class SessionNotificationWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    override fun doWork(): Result {
        val application = applicationContext as SocialMomApplication
        return try {
            application.accountRepository.recordUserEvent(UserEvents.endSession).get()
            Result.success()
        } catch (e: Exception) {
            Diagnostics.sharedInstance.logMessage("Recording the end of the session failed: $e", DiagnosticLevel.warning, DiagnosticScope.networkRequests)
            Result.failure()
        }
    }
}
