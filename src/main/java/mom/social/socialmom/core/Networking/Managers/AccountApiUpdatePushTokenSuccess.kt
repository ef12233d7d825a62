/*
 * Logs a successful push token update under the TOKEN_UPDATE tag and resolves the held deferred
 * with Unit.
 */
package mom.social.socialmom.core.Networking.Managers

import android.util.Log
import nl.komponents.kovenant.Deferred

internal class AccountApiUpdatePushTokenSuccess(private val deferred: Deferred<Unit, Exception>) : () -> Unit {
    override fun invoke() {
        Log.v("TOKEN_UPDATE", "success")
        deferred.resolve(Unit)
    }

}
