package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Content.Content
import mom.social.socialmom.core.Networking.Services.ContentManagementService
import nl.komponents.kovenant.Deferred

/**
 * Handler class for local feed request.
 */
internal class LoadLocalFeedResponseHandler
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
        // Uses the same toFeedPage conversion as the friend and global feeds, so all three resolve
        // to the same Content list shape.
        deferred.resolve(response.toFeedPage())
    }
}
