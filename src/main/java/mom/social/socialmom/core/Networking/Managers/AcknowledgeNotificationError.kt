/*
 * Acts as a failure callback that rejects the wrapped Kovenant deferred, so the promise it backs
 * fails.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.core.Networking.Errors.ContentManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import nl.komponents.kovenant.Deferred

internal class AcknowledgeNotificationError(private val deferred: Deferred<Unit, Exception>) : (Exception) -> Unit {
    override fun invoke(error: Exception) {
        // API errors are rejected with a ContentManagementErrors value built from apiErrorCode,
        // and any other exception is passed through unchanged.
        if (error is SocialMomApiError) {
            deferred.reject(ContentManagementErrors.createFromErrorId(error.apiErrorCode))
        } else {
            deferred.reject(error)
        }
    }
}
