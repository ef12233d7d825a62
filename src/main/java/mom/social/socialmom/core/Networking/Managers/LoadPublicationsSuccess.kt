/*
 * Resolves the pending publications promise with whatever list the response's toPublicationsPage
 * returns, so any shaping of the page happens in that response type.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Content.Publication
import mom.social.socialmom.core.Networking.Services.ContentManagementService
import nl.komponents.kovenant.Deferred

internal class LoadPublicationsSuccess(private val deferred: Deferred<List<Publication>, Exception>) : (ContentManagementService.PublicationsResponse) -> Unit {
    override fun invoke(value: ContentManagementService.PublicationsResponse) {
        deferred.resolve(value.toPublicationsPage())
    }
}
