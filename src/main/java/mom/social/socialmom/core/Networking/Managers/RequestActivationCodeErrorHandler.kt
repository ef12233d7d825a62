/*
 * Failure callback for requesting an activation code. It rejects a Unit Deferred, mapping API
 * errors into AccountManagementErrors values.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.core.Networking.Errors.AccountManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import nl.komponents.kovenant.Deferred

internal class RequestActivationCodeErrorHandler(
    private val deferred: Deferred<Unit, Exception>)
    : (Exception) -> Unit {

        override fun invoke(error: Exception) {
            // Only the apiErrorCode is handed to AccountManagementErrors.createFromErrorId, so the
            // API message is not passed on. Other exceptions are rejected unchanged.
            if (error is SocialMomApiError)
                deferred.reject(AccountManagementErrors.createFromErrorId(error.apiErrorCode))
            else
                deferred.reject(error)
        }

}
