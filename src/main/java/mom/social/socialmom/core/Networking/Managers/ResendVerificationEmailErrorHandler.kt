/*
 * Failure callback for resending a verification email. It rejects a Unit Deferred with either a
 * mapped API error or the raw exception.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.core.Networking.Errors.ProfileManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import nl.komponents.kovenant.Deferred

internal class ResendVerificationEmailErrorHandler(
    private val deferred: Deferred<Unit, Exception>
) : (Exception)  -> Unit {

    override fun invoke(error: Exception) {
        // Mapping uses ProfileManagementErrors with both the code and the message of the API
        // error. Any non-API exception keeps its own type.
        if (error is SocialMomApiError)
            deferred.reject(
                ProfileManagementErrors.createFromErrorId(
                error.apiErrorCode,
                error.message)
            )
        else
            deferred.reject(error)
    }
}
