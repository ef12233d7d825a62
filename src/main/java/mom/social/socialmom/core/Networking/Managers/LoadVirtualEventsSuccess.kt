/*
 * Resolves the pending virtual-events promise with the content list that the events response's
 * toEventsPage returns, adding no filtering of its own.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Content.Content
import mom.social.socialmom.core.Networking.Services.ContentManagementService
import nl.komponents.kovenant.Deferred

internal class LoadVirtualEventsSuccess (private val deferred: Deferred<List<Content>, Exception>) : (ContentManagementService.EventsResponse) -> Unit {
    override fun invoke(value: ContentManagementService.EventsResponse) {
        deferred.resolve(value.toEventsPage())
    }
}
