/*
 * Failure callback that rejects the wrapped Kovenant deferred with either a mapped error or the
 * original exception.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.core.Networking.Errors.ContentManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import nl.komponents.kovenant.Deferred

internal class CreatePostError(private val deferred: Deferred<Unit, Exception>) : (Exception) -> Unit {
    override fun invoke(error: Exception) {
        // Only SocialMomApiError is translated, by handing its apiErrorCode to
        // ContentManagementErrors.createFromErrorId, and other exceptions pass straight through.
        if (error is SocialMomApiError) {
            deferred.reject(ContentManagementErrors.createFromErrorId(error.apiErrorCode))
        } else {
            deferred.reject(error)
        }
    }
}
