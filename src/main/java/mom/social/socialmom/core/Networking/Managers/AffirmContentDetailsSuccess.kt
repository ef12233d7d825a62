/*
 * Success callback that resolves the wrapped deferred with Unit once invoked, completing its
 * promise.
 */
package mom.social.socialmom.core.Networking.Managers

import nl.komponents.kovenant.Deferred

internal class AffirmContentDetailsSuccess(private val deferred: Deferred<Unit, Exception>) : () -> Unit {
    override fun invoke() {
        deferred.resolve(Unit)
    }
}
