package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Content.EventParticipation
import mom.social.socialmom.core.Networking.Services.ContentManagementService
import nl.komponents.kovenant.Deferred

/**
 * Settles a promise of EventParticipation items. Unlike the feed and events handlers, it performs
 * no page conversion.
 */
internal class LoadEventParticipationDetailsResponseHandler
/**
 * Creates an instance of this class.
 *
 * @param deferred A reference to the promise associated to this handler.
 */
(private val deferred: Deferred<List<EventParticipation>, Exception>) : (ContentManagementService.EventParticipationResponse) -> Unit
{
    /**
     * Resolves the promise with the [EventParticipation] list returned by the service.
     *
     * @param response The response received by the API.
     */
    override fun invoke(response: ContentManagementService.EventParticipationResponse)
    {
        // The participants list goes to the promise as it is.
        deferred.resolve(response.participants)
    }

}
