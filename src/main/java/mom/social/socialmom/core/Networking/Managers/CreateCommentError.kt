/*
 * Failure callback for a deferred Comment: it rejects the deferred, so whoever awaits the comment
 * gets an error instead.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Content.Comment
import mom.social.socialmom.core.Networking.Errors.ContentManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import nl.komponents.kovenant.Deferred

internal class CreateCommentError(private val deferred: Deferred<Comment, Exception>) : (Exception) -> Unit {
    override fun invoke(error: Exception) {
        // API errors become a ContentManagementErrors value built from their apiErrorCode, and all
        // other exceptions are rejected unchanged.
        if (error is SocialMomApiError) {
            deferred.reject(ContentManagementErrors.createFromErrorId(error.apiErrorCode))
        } else {
            deferred.reject(error)
        }
    }
}
