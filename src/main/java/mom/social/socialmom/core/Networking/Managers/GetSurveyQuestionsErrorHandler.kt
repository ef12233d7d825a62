/*
 * Rejects a deferred that would have carried a list of survey questions, so no list is produced;
 * API errors are mapped by code to content-management errors and other exceptions are forwarded
 * unchanged.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Survey.SurveyQuestion
import mom.social.socialmom.core.Networking.Errors.ContentManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError

import nl.komponents.kovenant.Deferred

internal class GetSurveyQuestionsErrorHandler(
    private val deferred: Deferred<List<SurveyQuestion>, Exception>
) : Function1<Exception, Unit> {
    override fun invoke(error: Exception) {
        if (error is SocialMomApiError) {
            deferred.reject(
                ContentManagementErrors.createFromErrorId(error.apiErrorCode)
            )
        } else {
            deferred.reject(error)
        }
    }
}
