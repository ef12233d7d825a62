/*
 * Resolves the pending smart-feed promise with the content list built by the feed response's
 * toFeedPage, unchanged.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Content.Content
import mom.social.socialmom.core.Networking.Services.ContentManagementService
import nl.komponents.kovenant.Deferred

internal class LoadSmartFeedSuccess (private val deferred: Deferred<List<Content>, Exception>) : (ContentManagementService.FeedResponse) -> Unit{
    override fun invoke(value: ContentManagementService.FeedResponse) {
        deferred.resolve(value.toFeedPage())
    }
}
