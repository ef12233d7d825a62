/*
 * Rejects the deferred Content on failure, so the caller's promise fails and never yields a
 * content item.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Content.Content
import mom.social.socialmom.core.Networking.Errors.ContentManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import nl.komponents.kovenant.Deferred

internal class ViewContentErrorHandler(private val deferred: Deferred<Content, Exception>) : (Exception) -> Unit {
    
    
    override fun invoke(error: Exception) {        
        // An API error is replaced by the content-management error made from its code; any other
        // exception is rejected as is.
        if (error is SocialMomApiError) {
            deferred.reject(ContentManagementErrors.createFromErrorId(error.apiErrorCode))
        } else {
            deferred.reject(error)
        }
    }
}
