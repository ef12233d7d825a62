/*
 * Rejects the deferred with the exact exception received, applying no API error mapping.
 */
package mom.social.socialmom.core.Networking.Managers

import nl.komponents.kovenant.Deferred

internal class ContactAdminFailure(
    private val deferred: Deferred<Unit, Exception>
) : (Exception) -> Unit {

    override fun invoke(error: Exception) {
        deferred.reject(error)
    }
}
