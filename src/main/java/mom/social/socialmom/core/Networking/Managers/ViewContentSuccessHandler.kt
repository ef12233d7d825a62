/*
 * Resolves the deferred Content by converting the feed element it receives through that element's
 * toContent, so callers get the model type, not the service response.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Content.Content
import mom.social.socialmom.core.Networking.Services.ContentManagementService
import nl.komponents.kovenant.Deferred

internal class ViewContentSuccessHandler(private val deferred: Deferred<Content, Exception>) : (ContentManagementService.FeedElement) -> Unit {
    
    override fun invoke(element: ContentManagementService.FeedElement) {
        deferred.resolve(element.toContent())
    }
}
