package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Content.EventParticipation
import mom.social.socialmom.core.Networking.Errors.ContentManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import nl.komponents.kovenant.Deferred

/**
 * Handler class for load participation request.
 */
internal class LoadEventParticipationDetailsErrorHandler
/**
 * Creates an instance of this class.
 *
 * @param deferred A reference to the promise associated to this error handler.
 */
(private val deferred: Deferred<List<EventParticipation>, Exception>) : (Exception) -> Unit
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
        // API failures become ContentManagementErrors built from apiErrorCode, so callers can
        // match on content errors. Other exceptions keep their own type and reach the promise
        // unchanged.
        when (error)
        {
            is SocialMomApiError -> deferred.reject(ContentManagementErrors.createFromErrorId(error.apiErrorCode))
            else -> deferred.reject(error)
        }
    }

}
