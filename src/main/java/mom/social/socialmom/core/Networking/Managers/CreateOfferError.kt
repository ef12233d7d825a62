/*
 * Failure callback that rejects the wrapped deferred, so the promise it backs fails instead of
 * resolving.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.core.Networking.Errors.ContentManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import nl.komponents.kovenant.Deferred

internal class CreateOfferError(private val deferred: Deferred<Unit, Exception>) : (Exception) -> Unit{
    override fun invoke(error: Exception) {
        // For API errors the apiErrorCode is mapped through
        // ContentManagementErrors.createFromErrorId, and any other exception is rejected
        // unchanged.
        if (error is SocialMomApiError) {
            deferred.reject(ContentManagementErrors.createFromErrorId(error.apiErrorCode))
        } else {
            deferred.reject(error)
        }
    }
}
