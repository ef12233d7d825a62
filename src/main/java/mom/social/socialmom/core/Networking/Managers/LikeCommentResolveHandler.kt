/*
 * Resolves the comment-like deferred with Unit; no response value is passed in.
 */
package mom.social.socialmom.core.Networking.Managers

import nl.komponents.kovenant.Deferred

internal class LikeCommentResolveHandler(private val deferred: Deferred<Unit, Exception>) : Function0<Unit> {
    override fun invoke() {
        deferred.resolve(Unit)
    }
}
