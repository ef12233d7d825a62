package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Content.Content
import mom.social.socialmom.core.Networking.Errors.ContentManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import nl.komponents.kovenant.Deferred

/**
 * Concrete handler for request which return content as global feed.
 */
internal class LoadGlobalFeedErrorHandler
/**
 * Creates an instance of this class.
 *
 * @param deferred A reference to the promise associated to this error handler.
 */
(private val deferred: Deferred<List<Content>, Exception>) : (Exception) -> Unit
{

    /**
     * Reject the promise with the error passed in the form of a Kovenant exception.
     * If the error is an instance of a [SocialMomApiError], a [ContentManagementErrors]
     * instance is instead created and rejected.
     *
     * @param error The error to manage.
     */
    override fun invoke(error: Exception)
    {
        // Rejection uses the mapped ContentManagementErrors for API errors and the original
        // exception otherwise. Callers therefore see two distinct error families from this
        // promise.
        when (error)
        {
            is SocialMomApiError -> deferred.reject(ContentManagementErrors.createFromErrorId(error.apiErrorCode))
            else -> deferred.reject(error)
        }
    }

}
