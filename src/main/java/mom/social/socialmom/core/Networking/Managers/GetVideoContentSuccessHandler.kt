/*
 * Resolves the video content deferred with the received VideoContent as is, with no caching or
 * transformation.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Content.VideoContent

import nl.komponents.kovenant.Deferred

internal class GetVideoContentSuccessHandler(
    private val deferred: Deferred<VideoContent, Exception>
) : Function1<VideoContent, Unit> {
    override fun invoke(videoContent: VideoContent) {
        deferred.resolve(videoContent)
    }
}
