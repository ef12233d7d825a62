/*
 * Acts as the failure callback for a notification-history request: API errors become a
 * content-management error picked by their error code, and any other exception rejects the promise
 * unchanged.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Content.NotificationEvent
import mom.social.socialmom.core.Networking.Errors.ContentManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import nl.komponents.kovenant.Deferred

class LoadNotificationHistoryFailure (private val deferred: Deferred<List<NotificationEvent>, Exception>): (Exception) -> Unit {
    override fun invoke(ex: Exception) {
        when (ex) {
            is SocialMomApiError -> deferred.reject(ContentManagementErrors.createFromErrorId(ex.apiErrorCode))
            else -> deferred.reject(ex)
        }
    }

}
