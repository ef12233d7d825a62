package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Content.Content
import mom.social.socialmom.core.Networking.Services.ContentManagementService
import nl.komponents.kovenant.Deferred

/**
 * Handler class for featured events request.
 */
internal class LoadFeaturedEventsResponseHandler
/**
 * Creates an instance of this class.
 *
 * @param deferred A reference to the promise associated to this handler.
 */
(private val deferred: Deferred<List<Content>, Exception>) : (ContentManagementService.EventsResponse) -> Unit
{
    /**
     * Resolves the promise with the [List<Content>] returned by the service.
     *
     * @param response The response received by the API.
     */
    override fun invoke(response: ContentManagementService.EventsResponse)
    {
        // Mark every returned event that has participation info as featured
        response.events.forEach {
            // Flags are set on the response objects in place, before conversion, so the resolved
            // page carries them. Events with null participation stay unflagged.
            it.participation?.isFeatured = true
        }
        // Must run after the loop, or the page would be built before any flag is set.
        deferred.resolve(response.toEventsPage())
    }
}
