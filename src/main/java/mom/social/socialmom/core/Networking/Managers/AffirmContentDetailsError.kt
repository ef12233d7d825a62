/*
 * Failure callback that rejects the wrapped Kovenant deferred, so the promise it backs fails with
 * a mapped or raw error.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.core.Networking.Errors.ContentManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import nl.komponents.kovenant.Deferred

internal class AffirmContentDetailsError(private val deferred: Deferred<Unit, Exception>) : (Exception) -> Unit{
    override fun invoke(error: Exception) {
        // An API error is turned into a ContentManagementErrors value from its apiErrorCode, and
        // other exceptions are rejected as they are.
        if (error is SocialMomApiError) {
            deferred.reject(ContentManagementErrors.createFromErrorId(error.apiErrorCode))
        } else {
            deferred.reject(error)
        }
    }
}
