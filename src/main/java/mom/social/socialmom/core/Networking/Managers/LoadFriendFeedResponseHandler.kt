package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Content.Content
import mom.social.socialmom.core.Networking.Services.ContentManagementService
import nl.komponents.kovenant.Deferred

/**
 * Handler class for friend feed request.
 */
internal class LoadFriendFeedResponseHandler
/**
 * Creates an instance of this class.
 *
 * @param deferred A reference to the promise associated to this handler.
 */
(private val deferred: Deferred<List<Content>, Exception>) : (ContentManagementService.FeedResponse) -> Unit
{

    /**
     * Resolves the promise with the [Content] list returned by the service.
     *
     * @param response The response received by the API.
     */
    override fun invoke(response: ContentManagementService.FeedResponse)
    {
        // Friend, global and local feeds all resolve through toFeedPage, so a change to that
        // conversion affects all three.
        deferred.resolve(response.toFeedPage())
    }
}
