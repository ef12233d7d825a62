/*
 * Rejects the NewSessionResponseData deferred when session creation fails. A SocialMomApiError
 * maps to ProfileManagementErrors from its code and message, and any other exception is rejected
 * unchanged.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.SocialMomApplication
import mom.social.socialmom.core.Networking.Errors.ProfileManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import mom.social.socialmom.core.data.account.NewSessionResponseData
import nl.komponents.kovenant.Deferred

internal class CreateNewSessionFailure(
    private val deferred: Deferred<NewSessionResponseData, Exception>,
    private val accountApi: AccountApi
) : (Exception) -> Unit {

    override fun invoke(error: Exception) {
        if (error is SocialMomApiError) {
            deferred.reject(ProfileManagementErrors.createFromErrorId(error.apiErrorCode, error.message))
        } else {
            // This is an exact match against the app's unauthorized string resource, so only that
            // message logs the user out before the rejection, and any other wording skips the
            // logout.
            if (error.message == SocialMomApplication.appContext.getString(mom.social.socialmom.R.string.unauthorized)) {
                accountApi.logout()
                deferred.reject(error)
            } else deferred.reject(error)
        }
    }
}
