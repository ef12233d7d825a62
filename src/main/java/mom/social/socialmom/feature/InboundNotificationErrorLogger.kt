/*
 * Error callback for the inbound notifications observer that logs the error through Diagnostics,
 * passing no level or scope.
 */
package mom.social.socialmom.feature

import mom.social.socialmom.Utilities.Diagnostics

internal object InboundNotificationErrorLogger : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Diagnostics.sharedInstance.logMessage("Error occurred in FeedActivity inboundNotifications observer: $error")
    }
}
