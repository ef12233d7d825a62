/*
 * Failure callback for a UserSettings request that rejects its Deferred, so no settings value is
 * ever delivered on this path.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Profile.Settings.UserSettings
import mom.social.socialmom.core.Networking.Errors.ProfileManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import nl.komponents.kovenant.Deferred

internal class LoadUserSettingsErrorHandler(
    private val deferred: Deferred<UserSettings, Exception>,
) : (Exception) -> Unit {

    override fun invoke(error: Exception) {
        // The API error's code and message are mapped to a ProfileManagementErrors value. Every
        // non-API exception is forwarded untouched, so callers must handle both kinds.
        if (error is SocialMomApiError)
            deferred.reject(
                ProfileManagementErrors.createFromErrorId(
                    error.apiErrorCode,
                    error.message
                )
            )
        else
            deferred.reject(error)
    }
}
