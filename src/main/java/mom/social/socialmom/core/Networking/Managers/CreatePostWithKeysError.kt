/*
 * Failure callback that rejects the wrapped deferred, so the promise it backs fails with an error.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.core.Networking.Errors.ContentManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import nl.komponents.kovenant.Deferred

internal class CreatePostWithKeysError(private val deferred: Deferred<Unit, Exception>) : (Exception) -> Unit {
    override fun invoke(error: Exception) {
        // An API error is rejected as the ContentManagementErrors value built from its
        // apiErrorCode, and any other exception is rejected as it is.
        if(error is SocialMomApiError) {
            deferred.reject(ContentManagementErrors.createFromErrorId(error.apiErrorCode))
        } else {
            deferred.reject(error)
        }
    }
}
