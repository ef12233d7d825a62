/*
 * Failure callback for removing a child profile. It rejects a Unit Deferred, so the promise
 * carries the reason for the failure.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.core.Networking.Errors.ProfileManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import nl.komponents.kovenant.Deferred

internal class RemoveChildProfileErrorHandler(
    private val deferred: Deferred<Unit, Exception>,
) : (Exception) -> Unit {

    override fun invoke(error: Exception) {
        // A SocialMomApiError is converted using both its apiErrorCode and its message. All other
        // exceptions are rejected without conversion, keeping their original type.
        if (error is SocialMomApiError)
            deferred.reject(
                ProfileManagementErrors.createFromErrorId(
                    error.apiErrorCode,
                    error.message
                )
            )
        else
            deferred.reject(error)
    }
}
