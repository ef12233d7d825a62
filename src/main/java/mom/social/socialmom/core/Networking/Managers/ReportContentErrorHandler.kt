/*
 * Settles a Unit deferred from a failed request, with the same branching as the comment-report
 * error handler.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.core.Networking.Errors.ContentManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import nl.komponents.kovenant.Deferred

internal class ReportContentErrorHandler(private val deferred: Deferred<Unit, Exception>): (Exception) -> Unit {
   
    override fun invoke(error: Exception) {        
        if (error is SocialMomApiError) {
            // Code 5700 resolves the deferred instead of rejecting it, so it must be tested before
            // the code-to-error mapping below. Non-API exceptions skip both branches and are
            // rejected unchanged.
            if (error.apiErrorCode == 5700) {
                // error 5700 counts as a successful report
                deferred.resolve(Unit)
            } else {
                deferred.reject(ContentManagementErrors.createFromErrorId(error.apiErrorCode))
            }
        } else {
            deferred.reject(error)
        }
    }
}
