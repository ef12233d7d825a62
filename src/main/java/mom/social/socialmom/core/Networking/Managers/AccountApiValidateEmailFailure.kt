/*
 * Rejects the email validation deferred with an error of type SocialMomApiError, whatever kind of
 * exception the request failed with.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import mom.social.socialmom.core.data.account.ValidateEmailResponse
import nl.komponents.kovenant.Deferred

internal class AccountApiValidateEmailFailure(private val deferred: Deferred<ValidateEmailResponse, SocialMomApiError>) : (Exception) -> Unit {

    override fun invoke(error: Exception) {
        if (error is SocialMomApiError) {

            deferred.reject(error)
        } else {
            // The deferred only accepts SocialMomApiError, so any other exception is replaced by a
            // generic error and its own details are dropped.
            deferred.reject(SocialMomApiError(0, "Unknown Error"))
        }
    }
}
