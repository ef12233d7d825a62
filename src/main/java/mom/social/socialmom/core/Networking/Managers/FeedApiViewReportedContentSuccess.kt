/*
 * Resolves a reported-content deferred with the page built from a ContentManagementService
 * response; it takes the same deferred type as FeedApiViewReportedContentFailure, so one deferred
 * can be handed to both.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Content.ReportedContent
import mom.social.socialmom.core.Networking.Services.ContentManagementService

import nl.komponents.kovenant.Deferred

internal class FeedApiViewReportedContentSuccess(private val deferred: Deferred<List<ReportedContent>, Exception>) : (ContentManagementService.ReportedContentResponse) -> Unit {
	override fun invoke(response: ContentManagementService.ReportedContentResponse) {
		deferred.resolve(response.toReportedContentPage())
	}
}
