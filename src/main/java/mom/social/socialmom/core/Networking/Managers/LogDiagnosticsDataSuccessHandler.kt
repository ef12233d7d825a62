/*
 * Success callback taking no arguments. It resolves the Unit Deferred so the waiting promise
 * completes.
 */
package mom.social.socialmom.core.Networking.Managers

import nl.komponents.kovenant.Deferred

internal class LogDiagnosticsDataSuccessHandler(
    private val deferred: Deferred<Unit, Exception>)
    : () -> Unit {

        override fun invoke() {
            deferred.resolve(Unit)
        }

}
