/*
 * Completes child profile creation by adding the new child to the cached user profile, saving that
 * profile through accountApi, and only then resolving the deferred.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Profile.ChildProfile
import mom.social.socialmom.core.Networking.Services.AccountManagementService
import nl.komponents.kovenant.Deferred

internal class CreateChildProfileSuccess(
    private val childProfile: ChildProfile,
    private val accountApi: AccountApi,
    private val deferred: Deferred<Unit, Exception>

) : (AccountManagementService.CreateChildProfileResponse) -> Unit {

    override fun invoke(response: AccountManagementService.CreateChildProfileResponse) {
            // The server assigns the id and picture, while name, gender and birthday come from the
            // childProfile that was sent.
            val profile = ChildProfile(
                response.childId,
                childProfile.name,
                childProfile.gender,
                childProfile.birthday,
                response.profilePicture
            )

            val userProfile = accountApi.userPreference.userProfile
            userProfile.addChild(profile)

            // Saving happens before resolve, so any callback on the promise reads a profile that
            // already holds the child.
            accountApi.saveUserData(userProfile, null)

        deferred.resolve(Unit)
    }
}
