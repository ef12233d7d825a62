package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.core.Networking.Errors.ContentManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import nl.komponents.kovenant.Deferred

/**
 * Implements (Exception) -> Unit, so an instance can be passed directly as an error callback. It
 * settles a Unit promise, which carries no result.
 */
internal class LikeContentErrorHandler
/**
 * Creates an instance of this class.
 *
 * @param deferred A reference to the promise associated to this error handler.
 */
(private val deferred: Deferred<Unit, Exception>) : (Exception) -> Unit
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
        // API errors are rebuilt from their code alone; every other exception is rejected as is.
        when (error)
        {
            is SocialMomApiError -> deferred.reject(ContentManagementErrors.createFromErrorId(error.apiErrorCode))
            else -> deferred.reject(error)
        }
    }

}
