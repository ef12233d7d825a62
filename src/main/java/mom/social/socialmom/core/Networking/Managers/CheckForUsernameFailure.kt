/*
 * Rejects a username-check deferred typed to UsernameCheckResponse, so failures reach the same
 * promise that success would resolve.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.core.Networking.Errors.AccountManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import mom.social.socialmom.core.Networking.Services.AccountManagementService
import nl.komponents.kovenant.Deferred

internal class CheckForUsernameFailure(
    private val deferred: Deferred<AccountManagementService.UsernameCheckResponse, Exception>
) : (Exception) -> Unit {

    override fun invoke(error: Exception) {
        // Only SocialMomApiError carries an apiErrorCode to map into AccountManagementErrors. Any
        // other exception is rejected as received.
        if (error is SocialMomApiError) {
            deferred.reject(AccountManagementErrors.createFromErrorId(error.apiErrorCode))
        } else deferred.reject(error)
    }
}
