/*
 * Success callback that turns the service's CommentResponse into a Comment through toComment and
 * resolves the wrapped deferred with it.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Content.Comment
import mom.social.socialmom.core.Networking.Services.ContentManagementService
import nl.komponents.kovenant.Deferred

internal class EditCommentSuccess(private val deferred: Deferred<Comment, Exception>) : (ContentManagementService.CommentResponse) -> Unit{
    override fun invoke(response: ContentManagementService.CommentResponse) {
        deferred.resolve(response.toComment())
    }
}
