/*
 * Resolves the pending Unit promise when invoked, reporting only that the call completed.
 */
package mom.social.socialmom.core.Networking.Managers

import nl.komponents.kovenant.Deferred

class PromoteContentSuccess(private val deferred: Deferred<Unit, Exception>) : () -> Unit{
    override fun invoke() {
        deferred.resolve(Unit)
    }
}
