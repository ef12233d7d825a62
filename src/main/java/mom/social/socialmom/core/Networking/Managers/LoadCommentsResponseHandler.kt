package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Content.Comment
import mom.social.socialmom.core.Networking.Services.ContentManagementService
import nl.komponents.kovenant.Deferred

/**
 * Handler class for comments request.
 */
internal class LoadCommentsResponseHandler
/**
 * Creates an instance of this class.
 *
 * @param deferred A reference to the promise associated to this handler.
 */
(private val deferred: Deferred<List<Comment>, Exception>) : (ContentManagementService.ContentCommentsResponse) -> Unit
{
    /**
     * Resolves the promise with the [Comment] list returned by the service.
     *
     * @param response The response received by the API.
     */
    override fun invoke(response: ContentManagementService.ContentCommentsResponse)
    {
        // Callers receive the list built by toCommentList, never the raw ContentCommentsResponse,
        // so the response type can change without touching them.
        deferred.resolve(response.toCommentList())
    }
}
