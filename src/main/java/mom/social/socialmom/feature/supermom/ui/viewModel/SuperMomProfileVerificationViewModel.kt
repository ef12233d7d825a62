/*
 * Backs the verification list screen. loadData fetches the pending items into itemState and turns
 * progressLiveData on and off around the request. Approving calls the server. Reject, view profile
 * and detail only forward the tapped item through one-shot events for the screen to handle. The
 * Kovenant UI callbacks run on the main thread, which lets them set LiveData values directly.
 */
package mom.social.socialmom.feature.supermom.ui.viewModel

import android.content.Context

import javax.inject.Inject

import mom.social.socialmom.core.UserPreferences
import mom.social.socialmom.core.extension.NonNullMediatorLiveData
import mom.social.socialmom.core.platform.BaseViewModel
import mom.social.socialmom.core.platform.lifecycle.SingleLiveEvent
import mom.social.socialmom.feature.supermom.data.remote.SuperMomRestApi
import mom.social.socialmom.feature.supermom.domain.interactors.SuperMomUseCase
import mom.social.socialmom.feature.supermom.ui.adapter.SuperMomProfileVerificationAdapter

import nl.komponents.kovenant.ui.alwaysUi
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

class SuperMomProfileVerificationViewModel @Inject constructor(val useCase: SuperMomUseCase, val userPreferences: UserPreferences, val context: Context) :
    BaseViewModel() {

    private val _itemState: NonNullMediatorLiveData<List<SuperMomProfileVerificationAdapter.ProfileVerificationItem>> = NonNullMediatorLiveData()
    val itemState = _itemState
    val progressLiveData: SingleLiveEvent<Boolean> = SingleLiveEvent()
    val removeRowLiveData: SingleLiveEvent<SuperMomProfileVerificationAdapter.ProfileVerificationItem> = SingleLiveEvent()
    val rejectRowLiveData: SingleLiveEvent<SuperMomProfileVerificationAdapter.ProfileVerificationItem> = SingleLiveEvent()
    val loadDetailLiveData: SingleLiveEvent<SuperMomProfileVerificationAdapter.ProfileVerificationItem> = SingleLiveEvent()
    val viewProfileLiveData: SingleLiveEvent<SuperMomProfileVerificationAdapter.ProfileVerificationItem> = SingleLiveEvent()

    fun loadData() {
        progressLiveData.value = true
        useCase.getVerificationList().successUi {
            _itemState.value = it
        }.failUi {
            handleFailure(it)
        }.alwaysUi {
            progressLiveData.value = false
        }
    }

    fun rejectProfile(item: SuperMomProfileVerificationAdapter.ProfileVerificationItem) {
        rejectRowLiveData.value = item
    }

    fun viewProfile(item: SuperMomProfileVerificationAdapter.ProfileVerificationItem) {
        viewProfileLiveData.value = item
    }

    fun verifyProfile(item: SuperMomProfileVerificationAdapter.ProfileVerificationItem, valid: Boolean, refusalReason: String?) {
        // refusalReason is forwarded as a raw string here, whereas the detail view model sends an
        // enum constant's name.
        useCase.verifyNewUserProfile(item.accountId, SuperMomRestApi.VerifyUserProfile(valid, refusalReason)).successUi {
            // The stored pending count drops by one only after the server accepts the decision. A
            // failed call leaves the count and the row as they were.
            userPreferences.pendingVerificationCount -= 1
            // Emits the whole item rather than just its id, so the screen can find and remove that
            // exact row.
            removeRowLiveData.value = item
        }.failUi {
            handleFailure(it)
        }
    }

    fun loadDetail(item: SuperMomProfileVerificationAdapter.ProfileVerificationItem) {
        loadDetailLiveData.value = item
    }

}
