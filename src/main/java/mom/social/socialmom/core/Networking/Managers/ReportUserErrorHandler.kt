/*
 * Failure callback for reporting a user. It rejects a Unit Deferred so that waiting code sees the
 * failure.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.core.Networking.Errors.ProfileManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import nl.komponents.kovenant.Deferred

internal class ReportUserErrorHandler(private val deferred: Deferred<Unit,Exception>) : (Exception) ->Unit {

    override fun invoke(error: Exception) {
        // API failures become ProfileManagementErrors values built from the error code and
        // message. Every other exception is forwarded as received.
        if (error is SocialMomApiError)
            deferred.reject(
                ProfileManagementErrors.createFromErrorId(
                error.apiErrorCode,
                error.message
            ))
        else
            deferred.reject(error)
    }
}
