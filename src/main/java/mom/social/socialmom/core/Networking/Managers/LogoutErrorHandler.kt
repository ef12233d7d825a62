/*
 * Logout failure callback: it rejects the Deferred as a SocialMomApiError, then clears the user
 * preferences, logs out of the chat interface and empties the cached users held by AccountApi.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import nl.komponents.kovenant.Deferred

internal class LogoutErrorHandler(private val deferred: Deferred<Void, SocialMomApiError>,
                                  private val accountApi: AccountApi) : (Exception) -> Unit {

    override fun invoke(error: Exception) {
        if(error is SocialMomApiError) {
            deferred.reject(error)
        }
        else
        {
            deferred.reject(SocialMomApiError(0, ""))
        }
        // Local state is cleared on both branches, after the rejection, just as on the success
        // path.
        accountApi.userPreference.clear()
        accountApi.chatInterface.logout()
        accountApi.cachedUsers.clear()
    }
}
