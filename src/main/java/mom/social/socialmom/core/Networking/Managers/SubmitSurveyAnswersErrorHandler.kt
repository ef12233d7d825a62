/*
 * Rejects a Unit deferred with the failure, so the waiting promise never resolves on this path.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.core.Networking.Errors.ContentManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import nl.komponents.kovenant.Deferred

internal class SubmitSurveyAnswersErrorHandler(private val deferred: Deferred<Unit, Exception>): (Exception) -> Unit {
    
    override fun invoke(error: Exception) {        
        // API errors are turned into the content-management error for their code before rejecting;
        // other exceptions are rejected unchanged.
        if (error is SocialMomApiError) {
            deferred.reject(ContentManagementErrors.createFromErrorId(error.apiErrorCode))
        } else {
            deferred.reject(error)
        }
    }
}
