/*
 * Success callback that converts the returned FeedElement to Content and passes it to the
 * FeedApi's replaceContentInDataSource, and only after that call resolves the wrapped deferred
 * with Unit.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.core.Networking.Services.ContentManagementService
import nl.komponents.kovenant.Deferred

internal class EditEventSuccess(private val api: FeedApi,
                                private val deferred: Deferred<Unit, Exception>) : (ContentManagementService.FeedElement) -> Unit {
    override fun invoke(element: ContentManagementService.FeedElement) {
        api.replaceContentInDataSource(element.toContent())
        deferred.resolve(Unit)
    }
}
