/*
 * Success callback that completes its promise by resolving the wrapped deferred with Unit.
 */
package mom.social.socialmom.core.Networking.Managers

import nl.komponents.kovenant.Deferred

internal class DeleteContentSuccess(private val deferred: Deferred<Unit, Exception>) : () -> Unit {
    override fun invoke() {
        deferred.resolve(Unit)
    }
}
