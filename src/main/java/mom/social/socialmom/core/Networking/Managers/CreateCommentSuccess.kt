/*
 * Success callback that converts the service's CommentResponse into a Comment through toComment
 * and resolves the wrapped deferred with that comment.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Content.Comment
import mom.social.socialmom.core.Networking.Services.ContentManagementService
import nl.komponents.kovenant.Deferred

internal class CreateCommentSuccess(private val deferred: Deferred<Comment, Exception>) : (ContentManagementService.CommentResponse) -> Unit {
    override fun invoke(response: ContentManagementService.CommentResponse) {
        deferred.resolve(response.toComment())
    }
}
