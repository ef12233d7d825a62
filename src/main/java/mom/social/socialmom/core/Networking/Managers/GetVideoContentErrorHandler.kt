/*
 * Error side of a video content fetch: the VideoContent deferred is rejected with the
 * content-management error for a SocialMomApiError's code, or with the original exception for
 * anything else.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Content.VideoContent
import mom.social.socialmom.core.Networking.Errors.ContentManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError

import nl.komponents.kovenant.Deferred

internal class GetVideoContentErrorHandler(
    private val deferred: Deferred<VideoContent, Exception>
) : Function1<Exception, Unit> {
    override fun invoke(error: Exception) {
        if (error is SocialMomApiError) {
            deferred.reject(ContentManagementErrors.createFromErrorId(error.apiErrorCode))
        } else {
            deferred.reject(error)
        }
    }
}
