/*
 * Success callback taking no arguments that resolves the Unit Deferred once the appeal submission
 * completes.
 */
package mom.social.socialmom.core.Networking.Managers

import nl.komponents.kovenant.Deferred

internal class SubmitVerificationAppealSuccessHandler(
    private val deferred: Deferred<Unit, Exception>)
    : () -> Unit {

        override fun invoke() {
            deferred.resolve(Unit)
        }
}
