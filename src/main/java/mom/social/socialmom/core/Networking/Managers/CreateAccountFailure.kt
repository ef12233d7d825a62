/*
 * Rejects the UserAccount deferred for account creation, so the caller's promise never resolves
 * with an account on this path.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Session.UserAccount
import mom.social.socialmom.core.Networking.Errors.AccountManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import nl.komponents.kovenant.Deferred

internal class CreateAccountFailure(
    private val deferred: Deferred<UserAccount, Exception>
) : (Exception) -> Unit {

    override fun invoke(error: Exception) {
        // A SocialMomApiError is translated by code alone through AccountManagementErrors, and the
        // rest are forwarded as received.
        if (error is SocialMomApiError) {
            deferred.reject(AccountManagementErrors.createFromErrorId(error.apiErrorCode))
        } else deferred.reject(error)
    }
}
