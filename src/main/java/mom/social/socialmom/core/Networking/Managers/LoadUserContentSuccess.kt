/*
 * Resolves the pending user-content promise with the list produced by the response's
 * toContentPage, passing it through without further changes.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Content.Content
import mom.social.socialmom.core.Networking.Services.ContentManagementService
import nl.komponents.kovenant.Deferred

class LoadUserContentSuccess(private val deferred: Deferred<List<Content>, Exception>) : (ContentManagementService.UserContentResponse) -> Unit {

    override fun invoke(value: ContentManagementService.UserContentResponse) {
        deferred.resolve(value.toContentPage())
    }
}
