/*
 * Failure callback for a deferred Content: it rejects the deferred, so a caller waiting for the
 * created content receives an error.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Content.Content
import mom.social.socialmom.core.Networking.Errors.ContentManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import nl.komponents.kovenant.Deferred

internal class CreatePublicationError(private val deferred: Deferred<Content, Exception>) : (Exception) -> Unit {
    override fun invoke(error: Exception) {
        // API errors are mapped from their apiErrorCode through
        // ContentManagementErrors.createFromErrorId, and other exceptions are rejected unchanged.
        if (error is SocialMomApiError) {
            deferred.reject(ContentManagementErrors.createFromErrorId(error.apiErrorCode))
        } else {
            deferred.reject(error)
        }
    }
}
