/*
 * Success callback that resolves the Unit Deferred once the activation code request completes.
 */
package mom.social.socialmom.core.Networking.Managers

import nl.komponents.kovenant.Deferred

internal class RequestActivationCodeSuccessHandler(private val deferred: Deferred<Unit, Exception>) :
    () -> Unit {

    override fun invoke() {
        deferred.resolve(Unit)
    }
}
