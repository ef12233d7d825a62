/*
 * Rejects the ToSData deferred when loading the ToS and privacy data fails, so the caller receives
 * an error in place of the data.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.core.Networking.Errors.ProfileManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import mom.social.socialmom.core.Networking.Services.AccountManagementService
import nl.komponents.kovenant.Deferred

internal class GetToSAndPrivacyDataFailure(
    private val deferred: Deferred<AccountManagementService.ToSData, Exception>
) : (Exception) -> Unit {

    override fun invoke(error: Exception) {
        // Only a SocialMomApiError is rebuilt through ProfileManagementErrors with its code and
        // message. Every other exception reaches the promise unchanged.
        if (error is SocialMomApiError) {
            deferred.reject(ProfileManagementErrors.createFromErrorId(error.apiErrorCode, error.message))
        } else deferred.reject(error)
    }
}
