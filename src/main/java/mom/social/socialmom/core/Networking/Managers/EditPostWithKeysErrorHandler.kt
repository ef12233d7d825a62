/*
 * Rejects its deferred on failure: a SocialMomApiError is turned into the content-management error
 * for its code, and other exceptions are passed on as they are.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.core.Networking.Errors.ContentManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError

import nl.komponents.kovenant.Deferred

internal class EditPostWithKeysErrorHandler(
    private val deferred: Deferred<Unit, Exception>
) : Function1<Exception, Unit> {
    override fun invoke(error: Exception) {
        if (error is SocialMomApiError) {
            deferred.reject(ContentManagementErrors.createFromErrorId(error.apiErrorCode))
        } else {
            deferred.reject(error)
        }
    }
}
