/*
 * Rejects a Deferred whose error type is fixed to SocialMomApiError, so every failure reaching it
 * must be reported as that type.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import mom.social.socialmom.core.data.account.NewSessionResponseData
import nl.komponents.kovenant.Deferred

internal class LoginErrorHandler(private val deferred: Deferred<NewSessionResponseData, SocialMomApiError>)
    : (Exception) -> Unit {

        override fun invoke(error: Exception) {
            if(error is SocialMomApiError) {
                deferred.reject(error)
            }
            else
            {
                // A non-API exception cannot be passed on directly, so a new SocialMomApiError
                // with code 0 and an empty message replaces it, and the original is dropped.
                deferred.reject(SocialMomApiError(0, ""))
            }

        }

}
