/*
 * Rejects the deferred list of likes on failure, so the caller gets an error and no likes.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Content.Like
import mom.social.socialmom.core.Networking.Errors.ContentManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import nl.komponents.kovenant.Deferred

internal class ViewLikesErrorHandler(private val deferred: Deferred<List<Like>, Exception>): (Exception) -> Unit {
    
    override fun invoke(error: Exception) {        
        // The apiErrorCode of an API error picks the content-management error to reject with;
        // non-API exceptions are rejected unchanged.
        if (error is SocialMomApiError) {
            deferred.reject(ContentManagementErrors.createFromErrorId(error.apiErrorCode))
        } else {
            deferred.reject(error)
        }
    }
}
