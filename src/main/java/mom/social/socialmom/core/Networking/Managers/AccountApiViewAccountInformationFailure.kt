/*
 * Rejects the account information deferred with the error unchanged, with no logging and no
 * mapping to other error types.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Session.UserAccount
import nl.komponents.kovenant.Deferred

internal class AccountApiViewAccountInformationFailure(private val deferred: Deferred<UserAccount, Exception>) : (Exception) -> Unit {
    override fun invoke(error: Exception) {
        deferred.reject(error)
    }
}
