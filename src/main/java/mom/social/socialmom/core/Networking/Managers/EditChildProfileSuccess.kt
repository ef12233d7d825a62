/*
 * Completes a child profile edit by updating that child in the cached user profile and saving it
 * through accountApi before resolving the deferred.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Profile.ChildProfile
import mom.social.socialmom.core.Networking.Services.AccountManagementService
import nl.komponents.kovenant.Deferred

internal class EditChildProfileSuccess(
    private val childProfile: ChildProfile,
    private val accountApi: AccountApi,
    private val deferred: Deferred<Unit, Exception>
) : (AccountManagementService.EditChildProfileResponse) -> Unit {

    override fun invoke(response: AccountManagementService.EditChildProfileResponse) {
            // The id, name, gender and birthday are kept from the request, and only the picture is
            // taken from the response.
            val profile = ChildProfile(
                childProfile.id,
                childProfile.name,
                childProfile.gender,
                childProfile.birthday,
                response.profilePicture
            )

            val userProfile = accountApi.userPreference.userProfile
            userProfile.editChild(profile)

            // The save comes before resolve, so callers on the promise see the edited child
            // already stored.
            accountApi.saveUserData(userProfile, null)

        deferred.resolve(Unit)
    }
}
