/*
 * Holds the state of the profile being viewed: the target id, the loaded UserProfile and a loading
 * flag, the last two as LiveData for observers. Assigning userId first posts any copy already in
 * the account repository's cache, so the screen can show something at once. It then starts a
 * network load that posts the fresh profile. The friendship and moderation actions all use the
 * stored id and return the repository's Kovenant promises. requestFriendship and
 * respondToFriendship change relationshipStatus on the current profile before their request.
 */
package mom.social.socialmom.feature.profile

import androidx.lifecycle.MutableLiveData

import javax.inject.Inject

import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.Model.Relationships.RelationshipStatus
import mom.social.socialmom.core.Networking.Managers.AccountRepository
import mom.social.socialmom.core.Networking.Managers.RelationshipRepository
import mom.social.socialmom.core.UserPreferences
import mom.social.socialmom.core.platform.BaseViewModel

import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.deferred

class ProfileViewModel @Inject constructor(private val userPreferences: UserPreferences,
                                           private val accountRepository: AccountRepository,
                                           private val relationshipRepository: RelationshipRepository): BaseViewModel() {
    var loading = MutableLiveData<Boolean>()
    var user = MutableLiveData<UserProfile>()
    private var _userId: String = ""

    fun isLoggedInUser(): Boolean {
        // True only when the stored account id matches the id of the profile being viewed.
        return userPreferences.accountId.equals(_userId) == true
    }

    var userId: String?
        get() {
            return _userId
        }
        set(sourceId) {
            // A null assignment keeps the previous id, but that profile is still reloaded below.
            if(sourceId != null) {
                _userId = sourceId

                // Check if we've already loaded this profile
                user.postValue(accountRepository.cachedUsers[_userId])
            }

            //Load the current profile
            loadUserProfile()
        }

    /**
     * Load up the current Profile
     */
    fun loadUserProfile(): Promise<Unit, Exception> {
        // Setting .value directly needs the main thread, so this method, and the userId setter
        // that calls it, must run there. The promise callbacks use postValue instead.
        loading.value = true

        // The repository promise is wrapped so that callers only learn success or failure, while
        // the loaded profile reaches observers through user.
        val def = deferred<Unit, Exception>()
        accountRepository.loadProfile(_userId).success {
            user.postValue(it)
            loading.postValue(false)

            def.resolve(Unit)
        }.fail {
            // On failure user keeps its current value, which may be the cached copy posted by the
            // setter.
            def.reject(it)
            loading.postValue(false)
        }

        return def.promise
    }

    /**
     * Request friendship with this user
     */
    fun requestFriendship(): Promise<Unit, Exception> {
        // Optimistically set the relationship status
        user.value?.relationshipStatus = RelationshipStatus.pendingOutbound

        val deferred = deferred<Unit, Exception>()

        loading.value = true

        // loading is cleared in both branches, so the flag never stays set after the request ends.
        relationshipRepository.requestRelationship(_userId).success {
            loading.postValue(false)
            deferred.resolve(Unit)
        }.fail {
            loading.postValue(false)
            deferred.reject(it)
        }

        return deferred.promise
    }

    /**
     * Complete the friendship handshake by responding to a friend request
     */
    fun respondToFriendship(confirm: Boolean): Promise<Unit, Exception>? {
        // Both branches return null, without calling the repository, when no profile is loaded or
        // it has no pendingRelationshipId. The local status has already been changed by then.
        if(confirm) {
            // Optimistically set the relationship status
            user.value?.relationshipStatus = RelationshipStatus.friend

            return user.value?.pendingRelationshipId?.let { pendingRelatinshipId ->
                 relationshipRepository.acceptRelationship(pendingRelatinshipId, _userId)

            }
        } else {
            // Optimistically set the relationship status
            user.value?.relationshipStatus = RelationshipStatus.none

            return user.value?.pendingRelationshipId?.let { pendingRelatinshipId ->
                relationshipRepository.rejectRelationship(pendingRelatinshipId, _userId)
            }
        }
    }

    /**
     * Block this user
     */
    fun blockUser() : Promise<Unit, java.lang.Exception> {
        // These three calls pass straight to the repositories and touch neither loading nor user.
        return relationshipRepository.blockUser(_userId)
    }

    fun reportUser() : Promise<Unit, java.lang.Exception> {
        return accountRepository.reportUser(_userId)
    }

    fun removeFriend() : Promise<Unit, java.lang.Exception> {
        return relationshipRepository.removeRelationship(_userId)
    }
}
