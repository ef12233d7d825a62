/*
 * Rejects the Unit deferred for a ToS and privacy acceptance call. A SocialMomApiError is replaced
 * by the ProfileManagementErrors value built from its apiErrorCode and message, and any other
 * exception is rejected unchanged.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.core.Networking.Errors.ProfileManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import nl.komponents.kovenant.Deferred

internal class AcceptToSAndPrivacyFailure(
    private val deferred: Deferred<Unit, Exception>
) : (Exception) -> Unit {

    override fun invoke(error: Exception) {
        if (error is SocialMomApiError) {
            deferred.reject(ProfileManagementErrors.createFromErrorId(error.apiErrorCode, error.message))
        } else deferred.reject(error)
    }
}
