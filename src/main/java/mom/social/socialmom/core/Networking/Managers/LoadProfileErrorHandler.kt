/*
 * Failure callback for a UserProfile request: it settles the given Deferred by rejecting it, so
 * code waiting on the matching promise gets an error instead of a profile.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.core.Networking.Errors.ProfileManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import nl.komponents.kovenant.Deferred

internal class LoadProfileErrorHandler(
    private val deferred: Deferred<UserProfile, Exception>,
) : (Exception) -> Unit {

    override fun invoke(error: Exception) {
        // API errors are rebuilt from their code and message through
        // ProfileManagementErrors.createFromErrorId. Other exceptions reach the promise as they
        // were received.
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
