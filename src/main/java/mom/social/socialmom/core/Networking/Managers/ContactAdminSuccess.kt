/*
 * Resolves the Unit deferred once the admin contact call succeeds.
 */
package mom.social.socialmom.core.Networking.Managers

import nl.komponents.kovenant.Deferred

internal class ContactAdminSuccess(
    private val deferred: Deferred<Unit, Exception>
) : () -> Unit {

    override fun invoke() {
        deferred.resolve(Unit)
    }
}
