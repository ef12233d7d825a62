/*
 * Resolves the deferred list of likes with the likes carried in the service's likes response,
 * without converting or filtering them.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Content.Like
import mom.social.socialmom.core.Networking.Services.ContentManagementService
import nl.komponents.kovenant.Deferred

internal class ViewLikesSuccessHandler(private val deferred: Deferred<List<Like>, Exception>): (ContentManagementService.ContentLikesResponse) -> Unit {
   
    override fun invoke(response: ContentManagementService.ContentLikesResponse) {
        deferred.resolve(response.likes)
    }
}
