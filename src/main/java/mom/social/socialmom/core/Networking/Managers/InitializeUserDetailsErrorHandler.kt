/*
 * Rejects a Deferred of RefreshTokenResponseData when the request it is attached to fails, so the
 * holder of the matching promise receives the failure instead of a token response.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.core.Networking.Errors.ProfileManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import mom.social.socialmom.core.data.account.RefreshTokenResponseData
import nl.komponents.kovenant.Deferred

internal class InitializeUserDetailsErrorHandler(
    private val deferred: Deferred<RefreshTokenResponseData, Exception>,) : (Exception) -> Unit {

    override fun invoke(error: Exception) {
        // Only a SocialMomApiError carries an apiErrorCode. Its code and message select the
        // ProfileManagementErrors value to reject with. Any other exception is rejected unchanged.
        if (error is SocialMomApiError){
            deferred.reject(
                ProfileManagementErrors.createFromErrorId(
                    error.apiErrorCode,
                    error.message
                )
            )
        }
        else {
            deferred.reject(error)
        }
    }

}
