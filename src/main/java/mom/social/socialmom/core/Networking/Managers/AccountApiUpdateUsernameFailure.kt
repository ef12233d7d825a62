/*
 * Turns a failed username update into a rejection: an API error is mapped by its apiErrorCode
 * through AccountManagementErrors.createFromErrorId, and any other exception is passed on
 * unchanged.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.core.Networking.Errors.AccountManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import nl.komponents.kovenant.Deferred

internal class AccountApiUpdateUsernameFailure(private val deferred: Deferred<Unit, Exception>) : (Exception) -> Unit {
    override fun invoke(error: Exception) {
        if (error is SocialMomApiError) {
            deferred.reject(AccountManagementErrors.createFromErrorId(error.apiErrorCode))
        } else {
            deferred.reject(error)
        }
    }
}
