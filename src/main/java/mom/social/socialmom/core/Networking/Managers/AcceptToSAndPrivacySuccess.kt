/*
 * Resolves the Unit deferred once the ToS and privacy acceptance call succeeds.
 */
package mom.social.socialmom.core.Networking.Managers

import nl.komponents.kovenant.Deferred

internal class AcceptToSAndPrivacySuccess(
    private val deferred: Deferred<Unit, Exception>
) : () -> Unit {

    override fun invoke() {
        deferred.resolve(Unit)
    }
}
