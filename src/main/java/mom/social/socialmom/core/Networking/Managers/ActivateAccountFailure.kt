/*
 * Rejects the Unit deferred for account activation. A SocialMomApiError becomes the
 * AccountManagementErrors value for its apiErrorCode.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.core.Networking.Errors.AccountManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import nl.komponents.kovenant.Deferred

internal class ActivateAccountFailure(
    private val deferred: Deferred<Unit, Exception>
) : (Exception) -> Unit {

    override fun invoke(error: Exception) {
        if (error is SocialMomApiError) {
            // Only the code is passed, so the server's message text is dropped here, unlike the
            // profile failure callbacks.
            deferred.reject(AccountManagementErrors.createFromErrorId(error.apiErrorCode))
        } else deferred.reject(error)
    }
}
