/*
 * Success callback that resolves the Unit Deferred when the report call completes.
 */
package mom.social.socialmom.core.Networking.Managers

import nl.komponents.kovenant.Deferred

internal class ReportUserSuccessHandler(
    private val deferred: Deferred<Unit,Exception>) : () -> Unit {

        override fun invoke() {
            deferred.resolve(Unit)
        }
}
