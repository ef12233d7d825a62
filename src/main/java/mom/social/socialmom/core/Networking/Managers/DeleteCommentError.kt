/*
 * Failure callback that rejects the wrapped deferred, so the promise it backs fails.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.core.Networking.Errors.ContentManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import nl.komponents.kovenant.Deferred

internal class DeleteCommentError(private val deferred: Deferred<Unit, Exception>) : (Exception) -> Unit {
    override fun invoke(error: Exception) {
        // A SocialMomApiError becomes a ContentManagementErrors value made from its apiErrorCode,
        // and any other exception is forwarded unchanged.
        if (error is SocialMomApiError) {
            deferred.reject(ContentManagementErrors.createFromErrorId(error.apiErrorCode))
        } else {
            deferred.reject(error)
        }
    }
}
