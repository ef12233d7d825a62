/*
 * Rejects the deferred that would otherwise carry a list of user profiles, so a failed search
 * yields an error and no list.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.core.Networking.Errors.ContentManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import nl.komponents.kovenant.Deferred

internal class UsernameSearchErrorHandler(private val deferred: Deferred<List<UserProfile>, Exception>): (Exception) -> Unit {
    
    override fun invoke(error: Exception) {        
        // Only SocialMomApiError is translated, through its apiErrorCode, into a
        // content-management error; every other exception is rejected exactly as received.
        if (error is SocialMomApiError) {
            deferred.reject(ContentManagementErrors.createFromErrorId(error.apiErrorCode))
        } else {
            deferred.reject(error)
        }
    }
}
