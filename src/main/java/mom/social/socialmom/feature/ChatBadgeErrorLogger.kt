/*
 * Error callback for the unread message count request that writes the error to Diagnostics at
 * error level under the chat system scope.
 */
package mom.social.socialmom.feature

import mom.social.socialmom.Utilities.DiagnosticLevel
import mom.social.socialmom.Utilities.DiagnosticScope
import mom.social.socialmom.Utilities.Diagnostics

internal object ChatBadgeErrorLogger : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Diagnostics.sharedInstance.logMessage("An error occurred invoking getUnreadMessageCount: $error", DiagnosticLevel.error, DiagnosticScope.chatSystem)

    }
}
