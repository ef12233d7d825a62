package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Content.Content
import mom.social.socialmom.core.Networking.Services.ContentManagementService
import nl.komponents.kovenant.Deferred

/**
 * Handler class for global feed request.
 */
internal class LoadGlobalFeedResponseHandler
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
        // Shares toFeedPage with the friend and local feed handlers, so the global feed resolves
        // to the same Content list shape.
        deferred.resolve(response.toFeedPage())

    }
}
