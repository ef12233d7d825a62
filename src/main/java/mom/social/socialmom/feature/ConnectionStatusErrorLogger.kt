/*
 * Error callback for the connection status observer that logs the error through Diagnostics,
 * passing no level or scope.
 */
package mom.social.socialmom.feature

import mom.social.socialmom.Utilities.Diagnostics

internal object ConnectionStatusErrorLogger : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Diagnostics.sharedInstance.logMessage("Error occurred in FeedActivity connectionStatus observer: $error")
    }
}
