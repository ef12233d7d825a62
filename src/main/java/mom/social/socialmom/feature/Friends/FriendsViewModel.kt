/*
 * Loads pending, existing or suggested friends from RelationshipApi and publishes them as a list
 * of ViewType rows, along with an empty-list message, progress and swipe-refresh flags and
 * one-shot row-removal events, all through LiveData. loadFriends either fetches the full list or,
 * when a query is stored, hands off to filterFriendsResult. That search filters pending and
 * existing friends on the client and asks the server for suggested ones. On success both paths end
 * in displayList, which subclasses may override. Add, remove and block requests report the
 * affected row position when they succeed, and failures go to handleFailure from the base class.
 */
package mom.social.socialmom.feature.Friends

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import io.reactivex.disposables.Disposable

import javax.inject.Inject

import mom.social.socialmom.R
import mom.social.socialmom.Model.Common.Constants.FriendsType
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.core.Networking.Managers.RelationshipApi
import mom.social.socialmom.core.Networking.Services.RelationshipManagementService
import mom.social.socialmom.core.UserPreferences
import mom.social.socialmom.core.platform.BaseViewModel
import mom.social.socialmom.core.platform.lifecycle.SingleLiveEvent

import nl.komponents.kovenant.Deferred
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.deferred
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

open class FriendsViewModel @Inject constructor(private val context: Context,
                                                private val userPreferences: UserPreferences,
                                                val relationshipApi: RelationshipApi):BaseViewModel(){

    /**
     * When non-empty, loadFriends reruns the search instead of fetching the full list, and
     * getEmptyMessage shows the no-results text; an empty string counts as no query.
     */
    var query: String? = null
    private var searchDisposable: Disposable? = null
    val removeRowLiveData = SingleLiveEvent<Int>()

    protected val _itemsLiveData = MutableLiveData<List<ViewType>>()
    val itemsLiveData: LiveData<List<ViewType>> = _itemsLiveData

    protected val _emptyMessageLiveData = MutableLiveData<String>()
    val emptyMessageLiveData: LiveData<String> = _emptyMessageLiveData

    val progressLiveData = SingleLiveEvent<Boolean>()
    val swipeRefreshLiveData = SingleLiveEvent<Boolean>()

    /**
     * refresh picks the indicator: true shows swipe-refresh, false the progress spinner. With
     * query "ann" and Existing, this call becomes filterFriendsResult("ann", Existing) and no
     * indicator is posted here.
     */
    fun loadFriends(friendsType: FriendsType, refresh: Boolean = false) {
        if (query.isNullOrEmpty()) {
            if (refresh)
                swipeRefreshLiveData.postValue(true)
            else
                progressLiveData.postValue(true)

            // The three API calls return different response types, so they are widened to Any? to
            // share one chain; the casts below recover each type.
            val promise:Promise<Any?,Exception> = when(friendsType){
                FriendsType.Pending -> relationshipApi.loadPendingFriends()
                FriendsType.Existing -> relationshipApi.getExistingFriends()
                FriendsType.Suggested -> relationshipApi.loadSuggestedFriends("")
            }

            promise.successUi { data ->
                // A response of an unexpected type is ignored
                val result = when (friendsType) {
                    FriendsType.Pending -> (data as? RelationshipManagementService.PendingRelationshipsResponse)?.relationships ?: return@successUi
                    FriendsType.Existing -> (data as? RelationshipManagementService.RelationshipsResponse)?.relationships ?: return@successUi
                    FriendsType.Suggested -> (data as? RelationshipManagementService.SuggestedRelationshipsResponse)?.relationships ?: return@successUi
                }
                displayList(friendsType, result)
            }.fail { handleFailure(it) }.always {
                // always runs after success or failure, so both indicators are cleared whichever
                // one was shown.
                swipeRefreshLiveData.postValue(false)
                progressLiveData.postValue(false)
            }
        } else {
            filterFriendsResult(query!!, friendsType)
        }
    }

    /**
     * position is the row's index in the current list; the view removes that row itself, and the
     * list is not refetched.
     */
    fun addFriendRequest(newFriendId: String, position: Int) {
        relationshipApi.addFriend(newFriendId).successUi {
            removeRowLiveData.value = position
        }.failUi { handleFailure(it) }
    }

    fun removeFriend(friendId: String, position: Int) {
        // The row is removed and the list reloaded once the removal request has succeeded.
        relationshipApi.removeRelationship(friendId).successUi {
            removeRowLiveData.value = position
            // If a query is still stored, this reload runs the filtered search rather than the
            // full list.
            loadFriends(FriendsType.Existing, refresh = true)
        }.failUi { handleFailure(it) }
    }

    fun blockUser(blockedUserId: String, position: Int) {
        relationshipApi.blockUser(blockedUserId).successUi {
            removeRowLiveData.value = position
        }.failUi { handleFailure(it) }
    }

    fun filterFriendsResult(query: String, friendsType: FriendsType) {
        progressLiveData.value = true
        // Stored so later loadFriends calls, such as the reload after removeFriend, keep the same
        // filter.
        this.query = query
        search(query, friendsType).successUi {
            displayList(friendsType, it)
        }.failUi { handleFailure(it) }.always {
            progressLiveData.postValue(false)
            swipeRefreshLiveData.postValue(false)
            progressLiveData.postValue(false)
        }
    }

    /**
     * Wraps the differing API calls in one Deferred so callers always receive a List<ViewType>.
     * Pending and existing friends are fetched in full and filtered locally with matchQuery, while
     * suggested friends are searched on the server. A null response or null list resolves to an
     * empty list, which displayList turns into the no-results message.
     */
    private fun search(query: String, friendsType: FriendsType): Promise<List<ViewType>, Exception> {
        val deferred: Deferred<List<ViewType>, Exception> = deferred()
        progressLiveData.value = true
        when (friendsType) {
            FriendsType.Pending -> {
                relationshipApi.loadPendingFriends()
                        .success { deferred.resolve(it?.relationships?.filter { it.matchQuery(query) } ?: ArrayList()) }
                        .fail { deferred.reject(it) }
            }
            FriendsType.Existing -> {
                relationshipApi.getExistingFriends()
                        .success { deferred.resolve(it?.relationships?.filter { it.matchQuery(query) } ?: ArrayList()) }
                        .fail { deferred.reject(it) }
            }
            FriendsType.Suggested -> {
                relationshipApi.searchFriend(query = query).success { response ->
                    deferred.resolve(response?.users ?: ArrayList())
                }.failUi { deferred.reject(it) }
            }
        }
        return deferred.promise
    }

    /**
     * A non-empty result leaves the previous empty message untouched; only an empty result
     * replaces it.
     */
    protected open fun displayList(friendsType: FriendsType, result: List<ViewType>) {
        _itemsLiveData.value = result
        if (result.isEmpty())
            _emptyMessageLiveData.value = getEmptyMessage(friendsType)
    }

    /**
     * A stored query takes precedence, so any type yields the no-search-results text while
     * filtering.
     */
    protected fun getEmptyMessage(type: FriendsType): String {
        return if (query.isNullOrEmpty()) {
            when (type) {
                FriendsType.Pending -> context.getString(R.string.viewRelationshipActivityNoPendingFriendsMessage)
                FriendsType.Existing -> context.getString(R.string.viewRelationshipActivityNoExistingFriendsMessage)
                FriendsType.Suggested -> context.getString(R.string.viewRelationshipActivityNoSuggestedFriendsMessage)
            }
        } else {
            context.getString(R.string.noSearchResultsFound)
        }
    }

    override fun onCleared() {
        super.onCleared()
        searchDisposable?.dispose()
    }

}
