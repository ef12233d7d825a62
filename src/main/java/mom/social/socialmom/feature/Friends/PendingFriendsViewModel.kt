/*
 * Prepares pending friend requests for display and sends accept and reject calls for the pending
 * friends screen. displayList turns a pending list into rows sorted by direction plus one header
 * string per row, and publishes both as a pair on pendingLiveData; other lists get the parent's
 * handling. Accept and reject first post the row position to removeRowLiveData, then call the
 * relationship API. On success they lower the stored pending count for inbound requests and
 * broadcast a local feed update, and reject also reloads the pending list.
 */
package mom.social.socialmom.feature.Friends

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import javax.inject.Inject
import mom.social.socialmom.Model.Common.Constants
import mom.social.socialmom.Model.Friends.PendingFriends
import mom.social.socialmom.Model.Relationships.RelationshipDirection
import mom.social.socialmom.R
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.core.Networking.Managers.RelationshipApi
import mom.social.socialmom.core.UserPreferences
import mom.social.socialmom.core.platform.lifecycle.SingleLiveEvent
import nl.komponents.kovenant.ui.failUi

class PendingFriendsViewModel @Inject constructor(
        private val context: Context,
        private val userPreferences: UserPreferences,
        relationshipApi: RelationshipApi
) : FriendsViewModel(context, userPreferences, relationshipApi) {

    protected val _pendingLiveData = MutableLiveData<Pair<List<ViewType>, List<String>>>()
    val pendingLiveData = _pendingLiveData as LiveData<Pair<List<ViewType>, List<String>>>

    val newFriendLiveData = SingleLiveEvent<PendingFriends>()

    override fun displayList(friendsType: Constants.FriendsType, result: List<ViewType>) {
        // Only a non-empty Pending result whose first element is PendingFriends is handled here;
        // empty lists and other types fall through to FriendsViewModel.
        if (friendsType == Constants.FriendsType.Pending &&
                result.count() > 0 &&
                result.first() is PendingFriends) {
            val pendingList: MutableList<String> = ArrayList()
            // Inbound requests sort before outbound ones
            val sortedResult = (result as List<PendingFriends>).sortedWith(compareBy { it.direction == RelationshipDirection.outbound })
            sortedResult.forEach {
                // when is used as a value, so these two branches cover every direction; the header
                // list ends up parallel to sortedResult, e.g. [inbound, inbound, outbound,
                // outbound] for the example above.
                val headerString = when(it.direction) {
                    RelationshipDirection.inbound -> {
                        context.getString(R.string.viewRelationshipPendingInboundHeader)
                    }
                    RelationshipDirection.outbound -> {
                        context.getString(R.string.viewRelationshipPendingOutboundHeader)
                    }
                }
                pendingList.add(headerString)
            }
            _pendingLiveData.value = Pair(sortedResult, pendingList)
            if (result.isEmpty()) {
                _emptyMessageLiveData.value = getEmptyMessage(friendsType)
            }
        } else {
            super.displayList(friendsType, result)
        }
    }

    fun acceptFriendRequest(relationship: PendingFriends, position: Int) {
        // The row is removed and the accepted request emitted before the network call, so the UI
        // updates at once; a failure only reaches handleFailure and does not restore the row.
        removeRowLiveData.value = position
        newFriendLiveData.value = relationship

        relationshipApi.acceptRelationship(relationship.relationshipId, relationship.userId).success {
            if (relationship.direction == RelationshipDirection.inbound) userPreferences.pendingFriends -= 1
            var firstIntent = Intent("FeedActivityUpdate")
            firstIntent.putExtra("FeedActivityUpdate", "pendingFriendsUpdate")
            LocalBroadcastManager.getInstance(context).sendBroadcast(firstIntent)
        }.failUi {
            handleFailure(it)
        }
    }

    fun rejectFriendRequest(relationship: PendingFriends, position: Int) {
        removeRowLiveData.value = position

        relationshipApi.rejectRelationship(relationship.relationshipId, relationship.userId).success {
            if (relationship.direction == RelationshipDirection.inbound) userPreferences.pendingFriends -= 1
            var firstIntent = Intent("FeedActivityUpdate")
            firstIntent.putExtra("FeedActivityUpdate", "pendingFriendsUpdate")
            LocalBroadcastManager.getInstance(context).sendBroadcast(firstIntent)
            // Unlike accept, reject reloads the pending list after success.
            loadFriends(Constants.FriendsType.Pending)
        }.failUi {
            handleFailure(it)
        }
    }
}
