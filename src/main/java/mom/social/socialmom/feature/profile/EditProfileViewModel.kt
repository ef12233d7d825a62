/*
 * Holds edits to the user's profile on top of UpdateUserViewModel's user state and turns them into
 * server requests. The picture setters keep the new bitmaps and rewrite the matching URLs, so
 * isProfileModified, which compares the edited profile with the stored one in userPreferences,
 * notices picture changes. saveChanges collects a profile edit, a family submission and one
 * removal per deleted child, runs them together and returns one promise that settles after all of
 * them finish. The loading flag is set while they run and also blocks a second save.
 */
package mom.social.socialmom.feature.profile

import android.graphics.Bitmap

import javax.inject.Inject

import mom.social.socialmom.Model.Profile.AccountType
import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.core.Networking.Managers.AccountRepository
import mom.social.socialmom.core.UserPreferences
import mom.social.socialmom.core.platform.AnalyticsManager
import mom.social.socialmom.feature.onboarding.UpdateUserViewModel

import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.all
import nl.komponents.kovenant.deferred
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

class EditProfileViewModel @Inject constructor(
        private val userPreferences: UserPreferences,
        private val accountRepository: AccountRepository,
        private val analyticsManager: AnalyticsManager
) : UpdateUserViewModel(userPreferences, accountRepository, analyticsManager) {

    /**
     * Uploaded as profilePicture by the edit request; null means no new image is uploaded.
     */
    var newProfilePicture: Bitmap? = null

    var newBannerPicture: Bitmap? = null

    fun setBannerPicture(image: Bitmap?){
        newBannerPicture = image
        // Setting the URL to "new" makes it differ from the stored URL, so isProfileModified
        // reports a change and the banner is included in the edit request. A null image clears
        // the URL, so the request flags the banner as removed.
        if (user.value != null) user.value?.bannerPictureURL = image?.let { "new" }
    }

    /**
     * Mirrors setBannerPicture: the bitmap is kept for upload and the URL becomes "new", or null
     * to remove the picture.
     */
    fun setProfilePicture(image: Bitmap?){
        newProfilePicture = image
        if (user.value != null) user.value?.profilePictureURL = image?.let { "new" }
    }

    /**
     * The stored values are trimmed and a missing lastName or description counts as "". A stored
     * null last name against an edited "" is therefore unchanged, while an edited null is a
     * change. With no user loaded the result is false.
     */
    fun isProfileModified(): Boolean = user.value?.let { updatedUserProfile ->
        userPreferences.userProfile.run {
            firstName?.trim() != updatedUserProfile.firstName ||
                    (lastName ?: "").trim() != updatedUserProfile.lastName ||
                    (description ?: "").trim() != updatedUserProfile.description ||
                    birthday != updatedUserProfile.birthday ||
                    bannerPictureURL != updatedUserProfile.bannerPictureURL ||
                    profilePictureURL != updatedUserProfile.profilePictureURL ||
                    location?.placeId != updatedUserProfile.location?.placeId ||
                    regionName != updatedUserProfile.regionName
        }
    } ?: false

    fun saveChanges(): Promise<Unit, Exception>? {
        // A null return means no request was started. The caller cannot tell which of the checks
        // below caused it.
        val profile: UserProfile = user.value ?: return null
        return when {
            // A null first name passes this check. Only a non-null blank one stops the save.
            profile.firstName?.isBlank() == true -> null
            profile.location?.address.isNullOrBlank() -> null
            // Refuses while a previous save is still loading, so repeated taps cannot send
            // duplicate requests.
            loading.value == true -> null
            else -> {
                val promises = mutableListOf<Promise<Unit, Exception>>()

                createEditProfilePromise()?.let { promises.add(it) }
                submitFamily()?.let { promises.add(it) }
                promises.addAll(createDeletedChildPromises())

                // Nothing changed and nothing to remove gives null; otherwise loading is set
                // before any request result can reset it.
                if (promises.isEmpty()) return null else loading.value = true

                // The caller's promise settles only after loading has been reset in the UI
                // callbacks below.
                val deferred = deferred<Unit, Exception>()

                // The combined promise fails if any single request fails, and that error is passed
                // to the caller.
                all(promises)
                        .successUi {
                            // Analytics identify runs only when every request succeeded.
                            analyticsManager.identify()
                            loading.value = false
                            deferred.resolve(Unit)
                        }
                        .failUi {
                            loading.value = false
                            deferred.reject(it)
                        }

                return deferred.promise
            }
        }
    }

    private fun createEditProfilePromise(): Promise<Unit, Exception>? {
        // An unchanged profile sends no edit request, even if family or child changes are saved.
        if (!isProfileModified()) return null

        val profile = user.value ?: return null
        // Children go out as an empty list here; deleted children are removed through the separate
        // removal requests. hasProfilePicture is false only when both the URL and the new bitmap
        // are null, which is the state setProfilePicture(null) leaves.
        return accountRepository.editProfile(
                userProfile = UserProfile(
                        accountId = userPreferences.accountId ?: "",
                        accountType = profile.accountType ?: AccountType.regular,
                        firstName = profile.firstName?.trim(),
                        lastName = profile.lastName?.trim(),
                        profilePictureURL = profile.profilePictureURL,
                        bannerPictureURL = profile.bannerPictureURL,
                        children = arrayListOf(),
                        description = profile.description?.trim(),
                        gender = profile.gender,
                        birthday = profile.birthday,
                        location = profile.location,
                        regionName = profile.regionName
                ),
                hasProfilePicture = profile.profilePictureURL != null || newProfilePicture != null,
                profilePicture = newProfilePicture,
                hasBannerPicture = profile.bannerPictureURL != null || newBannerPicture != null,
                bannerPicture = newBannerPicture
        )
    }

    /**
     * Children without an id are skipped. Each remaining id gets its own removeChildProfile
     * promise.
     */
    private fun createDeletedChildPromises() = deletedChildren.mapNotNull { it.id }.map { accountRepository.removeChildProfile(it) }

}
