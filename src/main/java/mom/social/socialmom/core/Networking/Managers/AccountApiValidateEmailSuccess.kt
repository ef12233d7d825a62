/*
 * Resolves the email validation deferred with the response exactly as received; it pairs with
 * AccountApiValidateEmailFailure on the same deferred type.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import mom.social.socialmom.core.data.account.ValidateEmailResponse
import nl.komponents.kovenant.Deferred

internal class AccountApiValidateEmailSuccess(private val deferred: Deferred<ValidateEmailResponse, SocialMomApiError>) : (ValidateEmailResponse) -> Unit {

    override fun invoke(response: ValidateEmailResponse) {
        deferred.resolve(response)
    }
}
