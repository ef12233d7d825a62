/*
 * Failure callback for recording a user event. It rejects a Unit Deferred, so the caller learns
 * only that the event was not recorded.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.core.Networking.Errors.ProfileManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import nl.komponents.kovenant.Deferred

internal class RecordUserEventErrorHandler(
    private val deferred: Deferred<Unit, Exception>
) : (Exception) -> Unit {

    override fun invoke(error: Exception) {
        // An API error is translated into a ProfileManagementErrors value from its code and
        // message. Other exceptions pass through as they are.
        if (error is SocialMomApiError)
            deferred.reject(
                ProfileManagementErrors.createFromErrorId(
                error.apiErrorCode, error.message)
            )
        else
            deferred.reject(error)
    }
}
