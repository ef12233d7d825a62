/*
 * Rejects the pending upcoming-events promise: API errors are mapped by their apiErrorCode to a
 * content-management error, and any other exception becomes the rejection reason directly.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Content.Content
import mom.social.socialmom.core.Networking.Errors.ContentManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import nl.komponents.kovenant.Deferred

class LoadUpcomingEventsFailure (private val deferred: Deferred<List<Content>, Exception>) : (Exception) -> Unit {

    override fun invoke(ex: Exception) {
        when (ex) {
            is SocialMomApiError -> deferred.reject(ContentManagementErrors.createFromErrorId(ex.apiErrorCode))
            else -> deferred.reject(ex)
        }
    }
}
