/*
 * Rejects the pending smart-feed promise, turning a SocialMomApiError into a content-management
 * error keyed by its apiErrorCode and passing other exceptions through unchanged.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Content.Content
import mom.social.socialmom.core.Networking.Errors.ContentManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import nl.komponents.kovenant.Deferred

class LoadSmartFeedFailure  (private val deferred: Deferred<List<Content>, Exception>) : (Exception) -> Unit{
    override fun invoke(ex: Exception) {
        when (ex) {
            is SocialMomApiError -> deferred.reject(ContentManagementErrors.createFromErrorId(ex.apiErrorCode))
            else -> deferred.reject(ex)
        }
    }
}
