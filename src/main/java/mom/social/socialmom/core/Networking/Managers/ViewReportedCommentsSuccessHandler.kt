/*
 * Resolves the deferred list of reported comments by converting the service response through
 * toReportedCommentsPage, whose result must match the deferred's list type.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Content.ReportedComment
import mom.social.socialmom.core.Networking.Services.ContentManagementService
import nl.komponents.kovenant.Deferred

internal class ViewReportedCommentsSuccessHandler(private val deferred: Deferred<List<ReportedComment>, Exception>): (ContentManagementService.ReportedCommentsResponse) -> Unit {
    
    override fun invoke(response: ContentManagementService.ReportedCommentsResponse) {
        deferred.resolve(response.toReportedCommentsPage())
    }
}
