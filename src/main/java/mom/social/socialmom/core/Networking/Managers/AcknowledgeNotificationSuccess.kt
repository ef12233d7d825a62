/*
 * Success callback that resolves the wrapped deferred with Unit when invoked, completing its
 * promise.
 */
package mom.social.socialmom.core.Networking.Managers

import nl.komponents.kovenant.Deferred

internal class AcknowledgeNotificationSuccess(private val deferred: Deferred<Unit, Exception>) : () -> Unit {
    override fun invoke() {
        deferred.resolve(Unit)
    }
}
