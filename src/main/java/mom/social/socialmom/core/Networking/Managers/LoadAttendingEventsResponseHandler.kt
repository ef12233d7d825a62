package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Content.Content
import mom.social.socialmom.core.Networking.Services.ContentManagementService
import nl.komponents.kovenant.Deferred

/**
 * Handler class for events feed request.
 */
internal class LoadAttendingEventsResponseHandler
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
        // Resolves with the converted page rather than the raw response. The hosting and my-events
        // handlers use the same conversion; the featured handler flags participation first.
        deferred.resolve(response.toEventsPage())
    }
}
