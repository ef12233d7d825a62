/*
 * Failure callback for submitting a verification appeal. It rejects a Unit Deferred, so the holder
 * of the promise receives the failure.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.core.Networking.Errors.ProfileManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import nl.komponents.kovenant.Deferred

internal class SubmitVerificationAppealErrorHandler(private val deferred: Deferred<Unit, Exception>)
    : (Exception) -> Unit {

        override fun invoke(error: Exception) {
            // When the failure is a SocialMomApiError, its apiErrorCode and message choose the
            // ProfileManagementErrors value. Other exception types are forwarded without change.
            if (error is SocialMomApiError)
                deferred.reject(
                    ProfileManagementErrors.createFromErrorId(
                        error.apiErrorCode,
                        error.message
                    ))
            else
                deferred.reject(error)
        }

}
