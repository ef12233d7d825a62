/*
 * Resolves the pending video-feed promise with the content list built by the video-feed response's
 * toFeedPage, unchanged.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Content.Content
import mom.social.socialmom.core.Networking.Services.ContentManagementService
import nl.komponents.kovenant.Deferred

class LoadVideoFeedSuccess(private val deferred: Deferred<List<Content>, Exception>) : (ContentManagementService.VideoFeedResponse) -> Unit {

    override fun invoke(value: ContentManagementService.VideoFeedResponse) {
        deferred.resolve(value.toFeedPage())
    }
}
