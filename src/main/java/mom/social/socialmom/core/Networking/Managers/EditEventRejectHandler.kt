/*
 * Rejects the event deferred with the exception exactly as received, without mapping API error
 * codes.
 */
package mom.social.socialmom.core.Networking.Managers

import nl.komponents.kovenant.Deferred

internal class EditEventRejectHandler(private val deferred: Deferred<Unit, Exception>) : (Exception) -> Unit {
    override fun invoke(error: Exception) {
        deferred.reject(error)
    }
}
