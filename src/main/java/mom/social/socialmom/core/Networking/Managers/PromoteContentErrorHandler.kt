/*
 * Settles a Unit deferred when the request fails, so whoever waits on its promise gets the error.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.core.Networking.Errors.ContentManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import nl.komponents.kovenant.Deferred

internal class PromoteContentErrorHandler(private val deferred: Deferred<Unit, Exception>): (Exception) -> Unit {
    
    override fun invoke(error: Exception) {        
        // API failures are rejected with the content-management error built from their numeric
        // code; any other exception is passed through unchanged.
        if (error is SocialMomApiError) {
            deferred.reject(ContentManagementErrors.createFromErrorId(error.apiErrorCode))
        } else {
            deferred.reject(error)
        }
    }
}
