/*
 * Success callback, typed as a function of Unit, that logs out, clears progress, posts the
 * appeal-submitted result, then resolves the deferred it was given.
 */
package mom.social.socialmom.feature.momface

import kotlin.Unit

import mom.social.socialmom.Model.Common.Constants

import nl.komponents.kovenant.Deferred

internal class DeleteAccountSuccess(
    private val model: MomfaceViewModel,
    private val deferred: Deferred<Unit, Exception>
) : (Unit) -> Unit {
    override fun invoke(it: Unit) {
        model.accountRepository.logout()
        model.progressLiveData.postValue(false)
        model.momfaceResult.postValue(Constants.MOMFACE_RESULT.APPEAL_SUBMITTED)
        // The resolution comes last, so listeners on its promise fire only after logout has run
        // and both LiveData updates are queued.
        deferred.resolve(it)
    }
}
