/*
 * Completes a deferred list of user profiles from a username-search response by resolving it with
 * that response's users list, passing the list on as it stands.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.core.Networking.Services.ContentManagementService
import nl.komponents.kovenant.Deferred

internal class UsernameSearchSuccessHandler(private val deferred: Deferred<List<UserProfile>, Exception>):
    (ContentManagementService.UsernameSearchResponse) -> Unit {
    
    override fun invoke(response: ContentManagementService.UsernameSearchResponse) {
        deferred.resolve(response.users)
    }
}
