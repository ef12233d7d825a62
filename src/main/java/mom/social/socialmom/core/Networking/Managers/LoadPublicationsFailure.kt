/*
 * Rejects the pending publications promise: an API error is swapped for the content-management
 * error chosen by its apiErrorCode, and every other exception is rejected with as it is.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Content.Publication
import mom.social.socialmom.core.Networking.Errors.ContentManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import nl.komponents.kovenant.Deferred

class LoadPublicationsFailure (private val deferred: Deferred<List<Publication>, Exception>) : (Exception) -> Unit {
    override fun invoke(ex: Exception) {
        when (ex) {
            is SocialMomApiError -> deferred.reject(ContentManagementErrors.createFromErrorId(ex.apiErrorCode))
            else -> deferred.reject(ex)
        }
    }

}
