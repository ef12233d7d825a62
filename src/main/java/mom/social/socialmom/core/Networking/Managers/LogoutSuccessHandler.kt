/*
 * Logout success callback. It resolves the Void Deferred with the response, then clears the same
 * AccountApi state as the failure path: preferences, the chat session and cached users.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import nl.komponents.kovenant.Deferred

internal class LogoutSuccessHandler(private val deferred: Deferred<Void, SocialMomApiError>,
                                    private val accountApi : AccountApi)
    : (Void) -> Unit {

        override fun invoke(response: Void) {
            deferred.resolve(response)
            accountApi.userPreference.clear()
            accountApi.chatInterface.logout()
            accountApi.cachedUsers.clear()
        }

}
