/*
 * Holds the state of the verification flow and wraps the repository's asynchronous calls. Each
 * submit call creates a fresh deferred and returns its promise. The repository's success and fail
 * callbacks settle that deferred, clear the progress event, and post a result to momfaceResult for
 * observers.
 */
package mom.social.socialmom.feature.momface

import android.graphics.Bitmap
import android.net.Uri

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import java.util.Random

import javax.inject.Inject

import kotlin.Unit

import mom.social.socialmom.Model.Common.Constants
import mom.social.socialmom.core.Networking.Managers.AccountRepository
import mom.social.socialmom.core.Networking.Services.AccountManagementService
import mom.social.socialmom.core.UserPreferences
import mom.social.socialmom.core.platform.lifecycle.SingleLiveEvent

import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.deferred

open class MomfaceViewModel @Inject constructor(
    private val userPreferences: UserPreferences,
    val accountRepository: AccountRepository
) : ViewModel() {

    val progressLiveData = SingleLiveEvent<Boolean>()

    var momfaceResult: MutableLiveData<Constants.MOMFACE_RESULT> = MutableLiveData()

    /**
     * nextInt(5) gives a value from 0 to 4 inclusive, chosen once when the view model is created.
     */
    var gestureId: Int = Random().nextInt(5)

    var imageUri: Uri? = null


    /**
     * Unlike submit, this never sets progress to true. It only clears progress once the repository
     * promise settles, and it posts a result only on success.
     */
    fun submitAppeal(): Promise<Unit, Exception> {
        val deferred = deferred<Unit, Exception>()
        accountRepository.submitVerificationAppeal()
            .success {
                progressLiveData.postValue(false)
                momfaceResult.postValue(Constants.MOMFACE_RESULT.APPEAL_SUBMITTED)
                deferred.resolve(it)
            }.fail {
                progressLiveData.postValue(false)
                deferred.reject(it)
            }

        return deferred.promise
    }

    /**
     * Logs out at once and always returns null rather than a promise, so callers must handle a
     * null result.
     */
    fun deleteAccount(): Promise<Unit, Exception>? {
        accountRepository.logout()
        return null
    }


    fun submit(
        firstName: String,
        lastName: String? = null,
        gestureId: Int,
        image: Bitmap
    ): Promise<Unit, Exception> {
        val deferred = deferred<Unit, Exception>()
        // This sets the value directly, which LiveData allows only on the main thread. The
        // callbacks use postValue because they may run on another thread.
        progressLiveData.value = true
        val data = AccountManagementService.UserVerificationRequestData(firstName, lastName, gestureId)
        accountRepository.submitUserVerification(data, image)
            .success {
                // The local profile changes only after the server accepts the request. A null
                // lastName overwrites any stored last name.
                val userProfile = userPreferences.userProfile
                userProfile.firstName = firstName
                userProfile.lastName = lastName
                userPreferences.saveUserProfile(userProfile)
                progressLiveData.postValue(false)
                momfaceResult.postValue(Constants.MOMFACE_RESULT.VERIFICATION_SUBMITTED)
                deferred.resolve(it)
            }.fail {
                progressLiveData.postValue(false)
                deferred.reject(it)
            }

        return deferred.promise
    }

}
