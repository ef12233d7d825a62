/*
 * Resolves the Unit deferred once the request succeeds, ignoring the Unit response it is handed.
 */
package mom.social.socialmom.core.Networking.Managers

import nl.komponents.kovenant.Deferred

internal class SubmitContentViewDataSuccessHandler(private val deferred: Deferred<Unit, Exception>): (Unit) -> Unit {
    
    /**
     * The response parameter carries no data and is only there to match the callback's
     * one-argument shape.
     */
    override fun invoke(response: Unit) {
        deferred.resolve(Unit)
    }
}
