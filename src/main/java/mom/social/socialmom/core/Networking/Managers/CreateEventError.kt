/*
 * Failure callback that rejects the wrapped Unit deferred, so the promise it backs fails.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.core.Networking.Errors.ContentManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import nl.komponents.kovenant.Deferred

internal class CreateEventError(private val deferred : Deferred<Unit, Exception>) : (Exception) -> Unit{
    override fun invoke(error: Exception) {
        // A SocialMomApiError is replaced by the ContentManagementErrors value created from its
        // apiErrorCode, and other exceptions pass through as they are.
        if (error is SocialMomApiError) {
            deferred.reject(ContentManagementErrors.createFromErrorId(error.apiErrorCode))
        } else {
            deferred.reject(error)
        }
    }
}
