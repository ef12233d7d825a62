/*
 * Rejects the pending other-events promise, mapping a SocialMomApiError to a content-management
 * error by its apiErrorCode and rejecting with any other exception unchanged.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Content.Content
import mom.social.socialmom.core.Networking.Errors.ContentManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import nl.komponents.kovenant.Deferred

internal class LoadOtherEventsFailure(private val deferred: Deferred<List<Content>, Exception>) : (Exception) -> Unit {
    override fun invoke(ex: Exception) {
        when (ex) {
            is SocialMomApiError -> deferred.reject(ContentManagementErrors.createFromErrorId(ex.apiErrorCode))
            else -> deferred.reject(ex)
        }
    }
}
