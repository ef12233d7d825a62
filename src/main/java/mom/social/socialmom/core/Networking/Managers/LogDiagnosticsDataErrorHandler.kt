/*
 * Failure callback that rejects a Unit Deferred with the exception exactly as received, without
 * any mapping.
 */
package mom.social.socialmom.core.Networking.Managers

import nl.komponents.kovenant.Deferred

internal class LogDiagnosticsDataErrorHandler(private val  deferred: Deferred<Unit, Exception>) :
    (Exception) -> Unit {
    override fun invoke(error: Exception) {
         deferred.reject(error)
    }
}
