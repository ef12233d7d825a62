/*
 * Rejects a Unit deferred with the failure, so the waiting promise never resolves on this path.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.core.Networking.Errors.ContentManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import nl.komponents.kovenant.Deferred

internal class SubmitContentViewDataErrorHandler(private val deferred: Deferred<Unit, Exception>): (Exception) -> Unit {
    
    override fun invoke(error: Exception) {        
        // The API error code picks the content-management error to reject with; exceptions of
        // other types reach the caller untouched.
        if (error is SocialMomApiError) {
            deferred.reject(ContentManagementErrors.createFromErrorId(error.apiErrorCode))
        } else {
            deferred.reject(error)
        }
    }
}
