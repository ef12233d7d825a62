/*
 * Rejects a reported-content deferred when a request fails, passing every other exception through
 * unchanged and converting SocialMomApiError into a ContentManagementErrors value.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Content.ReportedContent
import mom.social.socialmom.core.Networking.Errors.ContentManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError

import nl.komponents.kovenant.Deferred

internal class FeedApiViewReportedContentFailure(private val deferred: Deferred<List<ReportedContent>, Exception>) : (Exception) -> Unit {
	override fun invoke(error: Exception) {
		if (error is SocialMomApiError) {
			// The numeric apiErrorCode selects the content-management error that replaces the
			// original exception.
			deferred.reject(ContentManagementErrors.createFromErrorId(error.apiErrorCode))
		} else {
			deferred.reject(error)
		}
	}
}
