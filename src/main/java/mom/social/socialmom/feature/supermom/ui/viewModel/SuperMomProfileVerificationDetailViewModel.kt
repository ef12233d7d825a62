/*
 * Sends one verification decision for a single account from the detail screen. verifyProfile
 * passes the valid flag and the refusal reason's enum name, or null when there is no reason, to
 * the use case. On success it posts the account id through removeRowLiveData so an observer can
 * drop that row. Failures go to handleFailure.
 */
package mom.social.socialmom.feature.supermom.ui.viewModel

import android.content.Context

import javax.inject.Inject

import mom.social.socialmom.core.data.account.ProfileVerificationRefusalReason
import mom.social.socialmom.core.platform.BaseViewModel
import mom.social.socialmom.core.platform.lifecycle.SingleLiveEvent
import mom.social.socialmom.feature.supermom.data.remote.SuperMomRestApi
import mom.social.socialmom.feature.supermom.domain.interactors.SuperMomUseCase

import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

class SuperMomProfileVerificationDetailViewModel @Inject constructor(val useCase: SuperMomUseCase, val context: Context) :
    BaseViewModel() {

    val removeRowLiveData: SingleLiveEvent<String> = SingleLiveEvent()

    fun verifyProfile(accountId: String, valid: Boolean, refusalReason: ProfileVerificationRefusalReason?) {
        useCase.verifyNewUserProfile(accountId, SuperMomRestApi.VerifyUserProfile(valid, refusalReason?.name)).successUi {
            removeRowLiveData.value = accountId
        }.failUi {
            handleFailure(it)
        }
    }

}
