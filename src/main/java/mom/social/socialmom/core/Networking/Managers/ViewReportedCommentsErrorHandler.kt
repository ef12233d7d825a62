/*
 * Rejects the deferred list of reported comments when the request fails, so the waiting promise
 * ends in an error.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Content.ReportedComment
import mom.social.socialmom.core.Networking.Errors.ContentManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import nl.komponents.kovenant.Deferred

internal class ViewReportedCommentsErrorHandler(private val deferred: Deferred<List<ReportedComment>, Exception>): (Exception) -> Unit {
    
    override fun invoke(error: Exception) {
        // API errors become the content-management error for their code; any other exception
        // reaches the promise exactly as thrown.
        if (error is SocialMomApiError) {
            deferred.reject(ContentManagementErrors.createFromErrorId(error.apiErrorCode))
        } else {
            deferred.reject(error)
        }
    }
}
