/*
 * Success callback that converts the returned FeedElement into Content through toContent and
 * resolves the wrapped deferred with that content.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Content.Content
import mom.social.socialmom.core.Networking.Services.ContentManagementService
import nl.komponents.kovenant.Deferred

internal class CreatePublicationSuccess(private val deferred: Deferred<Content, Exception>) : (ContentManagementService.FeedElement) -> Unit {
    override fun invoke(element: ContentManagementService.FeedElement) {
        deferred.resolve(element.toContent())
    }
}
