/*
 * Success callback that resolves the Unit Deferred after the verification email call completes.
 */
package mom.social.socialmom.core.Networking.Managers

import nl.komponents.kovenant.Deferred

internal class ResendVerificationEmailSuccessHandler(
    private val deferred: Deferred<Unit, Exception>
) : () -> Unit {

    override fun invoke() {
        deferred.resolve(Unit)
    }
}
