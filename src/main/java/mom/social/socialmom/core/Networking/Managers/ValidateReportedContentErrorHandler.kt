/*
 * Rejects a Unit deferred with the failure, so the waiting promise never resolves on this path.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.core.Networking.Errors.ContentManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import nl.komponents.kovenant.Deferred

internal class ValidateReportedContentErrorHandler(private val deferred: Deferred<Unit, Exception>): (Exception) -> Unit {
    
    override fun invoke(error: Exception) {        
        // For API errors the numeric code chooses the content-management error used; all other
        // exceptions pass through unchanged.
        if (error is SocialMomApiError) {
            deferred.reject(ContentManagementErrors.createFromErrorId(error.apiErrorCode))
        } else {
            deferred.reject(error)
        }
    }
}
