/*
 * Success callback that resolves the Unit Deferred once the user event call completes.
 */
package mom.social.socialmom.core.Networking.Managers

import nl.komponents.kovenant.Deferred

internal class RecordUserEventSuccessHandler(
    private val deferred: Deferred<Unit, Exception>
)
    : () -> Unit {

        override fun invoke() {
            deferred.resolve(Unit)
        }
}
