/*
 * Rejects the pending video-feed promise: an API error maps to a content-management error by its
 * apiErrorCode, while any other exception is rejected with directly.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Content.Content
import mom.social.socialmom.core.Networking.Errors.ContentManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import nl.komponents.kovenant.Deferred

class LoadVideoFeedFailure  (private val deferred: Deferred<List<Content>, Exception>) : (Exception) -> Unit{
    override fun invoke(ex: Exception) {
        when (ex) {
            is SocialMomApiError -> deferred.reject(ContentManagementErrors.createFromErrorId(ex.apiErrorCode))
            else -> deferred.reject(ex)
        }
    }
}
