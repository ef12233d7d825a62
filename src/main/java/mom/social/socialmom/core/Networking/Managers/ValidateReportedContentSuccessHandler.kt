/*
 * Resolves the Unit deferred with Unit when invoked, with no response to inspect.
 */
package mom.social.socialmom.core.Networking.Managers

import nl.komponents.kovenant.Deferred

internal class ValidateReportedContentSuccessHandler(private val deferred: Deferred<Unit, Exception>): () -> Unit {
    
    override fun invoke() {
        deferred.resolve(Unit)
    }
}
