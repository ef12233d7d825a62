/*
 * Logs a failed push token update under the TOKEN_UPDATE tag, then rejects the held deferred with
 * that same exception.
 */
package mom.social.socialmom.core.Networking.Managers

import android.util.Log
import nl.komponents.kovenant.Deferred

internal class AccountApiUpdatePushTokenFailure(private val deferred: Deferred<Unit, Exception>) : (Exception) -> Unit {

    override fun invoke(error: Exception) {
        Log.v("TOKEN_UPDATE", "fail : " + error)
        deferred.reject(error)
    }
}
