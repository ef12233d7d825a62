package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Content.Content
import mom.social.socialmom.core.Networking.Services.ContentManagementService
import nl.komponents.kovenant.Deferred

/**
 * Takes the same EventsResponse type as the attending, featured and my-events handlers.
 */
internal class LoadHostingEventsResponseHandler
/**
 * Creates an instance of this class.
 *
 * @param deferred A reference to the promise associated to this handler.
 */
(private val deferred: Deferred<List<Content>, Exception>) : (ContentManagementService.EventsResponse) -> Unit
{

    /**
     * Resolves the promise with the [Content] list returned by the service.
     *
     * @param response The response received by the API.
     */
    override fun invoke(response: ContentManagementService.EventsResponse)
    {
        // Resolves with the converted page, adding no flags.
        deferred.resolve(response.toEventsPage())
    }

}
