/*
 * Success callback resolving the Unit Deferred when the password reset call completes.
 */
package mom.social.socialmom.core.Networking.Managers

import nl.komponents.kovenant.Deferred

internal class ResetPasswordSuccessHandler(
    private val deferred: Deferred<Unit, Exception>
) : () -> Unit {
    override fun invoke() {
        deferred.resolve(Unit)
    }
}
