/*
 * Resolves the Unit deferred once account activation succeeds, with no payload.
 */
package mom.social.socialmom.core.Networking.Managers

import nl.komponents.kovenant.Deferred

internal class ActivateAccountSuccess(
    private val deferred: Deferred<Unit, Exception>
) : () -> Unit {

    override fun invoke() {
        deferred.resolve(Unit)
    }
}
