/*
 * Converts the events response with toEventsPage and resolves the pending upcoming-events promise
 * with that content list, adding no filtering of its own.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Content.Content
import mom.social.socialmom.core.Networking.Services.ContentManagementService
import nl.komponents.kovenant.Deferred

internal class LoadUpcomingEventsSuccess(private val deferred: Deferred<List<Content>, Exception>) : (ContentManagementService.EventsResponse) -> Unit {
    override fun invoke(value: ContentManagementService.EventsResponse) {
        val page = value.toEventsPage()
        deferred.resolve(page)
    }
}
