/*
 * Failure callback, typed as a function of Exception, that logs out, clears progress, posts the
 * appeal-submitted result, then rejects the deferred it was given.
 */
package mom.social.socialmom.feature.momface

import kotlin.Unit

import mom.social.socialmom.Model.Common.Constants

import nl.komponents.kovenant.Deferred

internal class DeleteAccountFailure(
    private val model: MomfaceViewModel,
    private val deferred: Deferred<Unit, Exception>
) : (Exception) -> Unit {
    override fun invoke(it: Exception) {
        model.accountRepository.logout()
        model.progressLiveData.postValue(false)
        model.momfaceResult.postValue(Constants.MOMFACE_RESULT.APPEAL_SUBMITTED)
        // The rejection comes last, so listeners on its promise fire only after logout has run and
        // both LiveData updates are queued.
        deferred.reject(it)
    }
}
