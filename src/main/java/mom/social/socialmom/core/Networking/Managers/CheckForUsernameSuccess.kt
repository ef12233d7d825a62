/*
 * Passes the UsernameCheckResponse unchanged to the deferred, so whoever waits on its promise
 * receives the server's response object itself.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.core.Networking.Services.AccountManagementService
import nl.komponents.kovenant.Deferred

internal class CheckForUsernameSuccess(
    private val deferred: Deferred<AccountManagementService.UsernameCheckResponse, Exception>
) : (AccountManagementService.UsernameCheckResponse) -> Unit {

    override fun invoke(response: AccountManagementService.UsernameCheckResponse) {
        deferred.resolve(response)
    }
}
