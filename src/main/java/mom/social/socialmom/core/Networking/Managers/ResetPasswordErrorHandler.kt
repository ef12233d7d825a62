/*
 * Failure callback for a password reset. It rejects a Unit Deferred, translating API errors into
 * AccountManagementErrors values.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.core.Networking.Errors.AccountManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import nl.komponents.kovenant.Deferred

internal class ResetPasswordErrorHandler(
    private val deferred: Deferred<Unit, Exception>
) : (Exception)  -> Unit {

    override fun invoke(error: Exception) {
        // Only the error code is used for the mapping, and the API message is dropped. Other
        // exceptions pass through unchanged.
        if(error is SocialMomApiError)
            deferred.reject(AccountManagementErrors.createFromErrorId(error.apiErrorCode))
        else
            deferred.reject(error)
    }
}
