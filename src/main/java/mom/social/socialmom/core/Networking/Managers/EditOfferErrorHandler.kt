/*
 * Rejects an offer-edit deferred, converting a SocialMomApiError through its error code into a
 * content-management error and passing other exceptions through untouched.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.core.Networking.Errors.ContentManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError

import nl.komponents.kovenant.Deferred

internal class EditOfferErrorHandler(
    private val deferred: Deferred<Unit, Exception>
) : Function1<Exception, Unit> {
    override fun invoke(error: Exception) {
        if (error is SocialMomApiError) {
            deferred.reject(ContentManagementErrors.createFromErrorId(error.apiErrorCode))
        } else {
            deferred.reject(error)
        }
    }
}
