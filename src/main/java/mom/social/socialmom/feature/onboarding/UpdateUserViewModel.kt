/*
 * Holds the profile being edited during onboarding and sends it to AccountRepository. The screen
 * edits the user LiveData and childImages. removeChild, submitFamily and submitUserDetails compare
 * that data against the profile saved in UserPreferences to decide what to send. Each submit
 * method sets loading to true, merges the repository promises into one Deferred and resets loading
 * when it settles. When there is nothing to send or a required field is missing, it returns null
 * and leaves loading untouched.
 */
package mom.social.socialmom.feature.onboarding

import android.graphics.Bitmap

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import javax.inject.Inject

import mom.social.socialmom.Model.Profile.ChildProfile
import mom.social.socialmom.Model.Profile.Gender
import mom.social.socialmom.Utilities.ActionLiveData
import mom.social.socialmom.core.Networking.Managers.AccountRepository
import mom.social.socialmom.core.Networking.Services.AccountManagementService
import mom.social.socialmom.core.UserPreferences
import mom.social.socialmom.core.platform.AnalyticsManager

import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.all
import nl.komponents.kovenant.deferred

open class UpdateUserViewModel @Inject constructor(
    private val userPreferences: UserPreferences,
    private val accountRepository: AccountRepository,
    private val analyticsManager: AnalyticsManager
) : ViewModel() {
    /**
     * Starts from the profile held in UserPreferences; the submit methods compare its children
     * against userPreferences.userProfile to separate new, changed and removed children.
     */
    val user = MutableLiveData(userPreferences.userProfile)
    var loading: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Collects children removed in this session that also exist in the saved profile.
     */
    val deletedChildren: ArrayList<ChildProfile> = ArrayList()
    /**
     * Keyed by child id. A non-null bitmap marks that child as having a new picture, which makes a
     * saved child count as edited, and the bitmap is passed to the repository calls.
     */
    val childImages: HashMap<String, Bitmap?> = HashMap()

    val usernameUpdated: ActionLiveData<Boolean> = ActionLiveData()

    init {
        // Starts false so observers see a definite value before any submit.
        loading.value = false
    }

    /**
     * Removes the child from the edited user and reposts it so observers refresh; a child not
     * found in the saved profile is not recorded as deleted.
     */
    open fun removeChild(child: ChildProfile) {
        val user = user.value ?: return

        user.children?.remove(child)

        if (userPreferences.userProfile.children?.contains(child) == true) {
            deletedChildren.add(child)
        }
        this.user.postValue(user)
    }

    open fun submitFamily() : Promise<Unit, Exception>? {
        val user = user.value
        val children = user?.children
        val edittedChildren = ArrayList<ChildProfile>()
        // Children already saved are collected as edited when changed; the rest are new
        val newChildren = children?.filter {
            // indexOf relies on ChildProfile equality, and the field checks below then decide
            // whether a matched child changed. Example: saved [A, B] and current [A, B with a
            // childImages entry, C] give edited [B] and new [C].
            val index = userPreferences.userProfile.children?.indexOf(it) ?: -1
            if (index >= 0) {
                val existingChild = userPreferences.userProfile.children?.get(index)
                if (existingChild != null && (existingChild.gender != it.gender ||
                        existingChild.birthday != it.birthday ||
                        existingChild.name != it.name ||
                        childImages[it.id] != null)) {
                    edittedChildren.add(it)
                }
                false
            } else {
                true
            }
        } ?: mutableListOf()

        // Returns null, not a resolved promise, when nothing was added or changed, which includes
        // a null user or null children; callers must treat null as nothing to do.
        if (newChildren.isEmpty() && edittedChildren.isEmpty()) {
            return null
        }

        loading.value = true
        // Runs all create and edit requests together, and the returned promise settles once for
        // the whole batch: it resolves when every request succeeds and is rejected with the
        // failure otherwise.
        val deferred = deferred<Unit, Exception>()
        val promises: MutableList<Promise<Unit, Exception>> = ArrayList()
        for (i in newChildren.indices) {
            promises += accountRepository.createChildProfile(
                newChildren[i],
                childImages[newChildren[i].id]
            )
        }
        for (i in edittedChildren.indices) {
            // The boolean tells the repository whether a new image comes with this edit.
            promises += accountRepository.editChildProfile(
                edittedChildren[i],
                    childImages[edittedChildren[i].id] != null,
                childImages[edittedChildren[i].id]
            )
        }
        all(promises)
            .success{
                // Uses postValue because callbacks may run off the main thread, unlike the direct
                // assignment made before the requests start.
                loading.postValue(false)
                deferred.resolve(Unit)
            }
            .fail {
                loading.postValue(false)
                deferred.reject(it)
            }
        return deferred.promise
    }

    open fun submitUserDetails(): Promise<Unit, Exception>? {
        // A missing user, location, gender or first name returns null before loading is set; last
        // name and bio may be null.
        val userProfile = user.value ?: return null
        val location = userProfile.location ?: return null
        val gender = userProfile.gender ?: return null
        val firstName = userProfile.firstName ?: return null
        val lastName = userProfile.lastName
        val bio = userProfile.description

        // Example: with regionName and displayName null and address set, the address is used; if
        // all three are null, the value is the empty string.
        val regionName = userProfile.regionName ?: location.displayName ?: location.address ?: ""

        loading.value = true
        val deferred = deferred<Unit, Exception>()

        val details = AccountManagementService.UserOnboardingDetails(firstName, gender, location, lastName, bio, regionName)

        // A profile that is already configured is saved through editProfile with the whole profile
        // and no images. Otherwise the onboarding details are sent, and the username from the
        // response is copied into user.
        if (userPreferences.profileConfigured) {
            accountRepository.editProfile(userProfile, false, null, false, null)
                .success {
                    loading.postValue(false)
                    deferred.resolve(it)
                }
                .fail {
                    loading.postValue(false)
                    deferred.reject(it)
                }
        } else {
            accountRepository.initializeUserDetails(details).success {
                loading.postValue(false)
                user.value?.username = it.username
                // Reposts the same user object so observers see the new username.
                user.postValue(user.value)
                deferred.resolve(Unit)

                // Runs after the promise resolves; any gender other than female is logged with the
                // male event.
                if (details.gender == Gender.female) {
                    analyticsManager.trackCustomEvent("ONB_REGISTER_FEMALE")
                } else {
                    analyticsManager.trackCustomEvent("ONB_REGISTER_MALE")
                }
            }
                .fail {
                    loading.postValue(false)
                    deferred.reject(it)
                }
        }
        return deferred.promise
    }
}
