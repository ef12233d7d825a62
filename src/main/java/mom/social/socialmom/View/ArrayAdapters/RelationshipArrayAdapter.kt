/*
 * Builds the friends and relationships list. It picks a row holder by view type for blocked users,
 * existing, pending and suggested friends and invitation rows, and shows sticky headers taken from
 * itemsHeaderText by adapter position. The adapter itself implements
 * UserViewHolder.InteractionListener and passes itself to each holder it creates, so row callbacks
 * arrive here and are forwarded to userInteractionListener. That field can be swapped at any time;
 * while it is null, the callbacks are ignored.
 */
package mom.social.socialmom.View.ArrayAdapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter
import mom.social.socialmom.Model.Friends.Friends
import mom.social.socialmom.Model.Friends.PendingFriends
import mom.social.socialmom.Model.Friends.SuggestedFriends
import mom.social.socialmom.Model.Profile.Settings.UnitEnum
import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.View.RecyclerView.AdapterMultiBase
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.View.ViewHolder.HeaderHolder
import mom.social.socialmom.View.ViewHolder.InvitationRowViewHolder
import mom.social.socialmom.View.ViewHolder.Relationship.BlockedUserViewHolder
import mom.social.socialmom.View.ViewHolder.Relationship.ExistingFriendViewHolder
import mom.social.socialmom.View.ViewHolder.Relationship.PendingFriendViewHolder
import mom.social.socialmom.View.ViewHolder.Relationship.SuggestedFriendViewHolder
import mom.social.socialmom.View.ViewHolder.Relationship.UserViewHolder
import mom.social.socialmom.feature.Friends.ManageBlockedUsersActivity

class RelationshipArrayAdapter(contentArray: ArrayList<out ViewType>, val itemsHeaderText: ArrayList<String>? = null, val distanceUnit: UnitEnum) : AdapterMultiBase(contentArray), StickyHeaderAdapter<HeaderHolder>, UserViewHolder.InteractionListener {
    /**
     * Target of the forwarded callbacks. Each override below passes its arguments through
     * unchanged, including the row's view holder where one is given, so the receiver can act on
     * that row.
     */
    var userInteractionListener: UserViewHolder.InteractionListener? = null

    override fun inviteToAppClick() {
        userInteractionListener?.inviteToAppClick()
    }

    override fun onUserClick(userProfile: UserProfile) {
        userInteractionListener?.onUserClick(userProfile)
    }

    override fun onChatClick(userId: String) {
        userInteractionListener?.onChatClick(userId)
    }

    override fun onOptionsClick(friends: Friends) {
        userInteractionListener?.onOptionsClick(friends)
    }

    override fun onAcceptClick(pendingFriends: PendingFriends, viewHolder: RecyclerView.ViewHolder) {
        userInteractionListener?.onAcceptClick(pendingFriends, viewHolder)
    }

    override fun onRejectClick(pendingFriends: PendingFriends, viewHolder: RecyclerView.ViewHolder) {
        userInteractionListener?.onRejectClick(pendingFriends, viewHolder)
    }

    override fun onSayHelloClick(userId: String) {
        userInteractionListener?.onSayHelloClick(userId)
    }

    override fun onAddClick(userId: String, viewHolder: RecyclerView.ViewHolder) {
        userInteractionListener?.onAddClick(userId, viewHolder)
    }

    override fun onUnblockClick(userId: String, viewHolder: RecyclerView.ViewHolder) {
        userInteractionListener?.onUnblockClick(userId, viewHolder)
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): HeaderHolder {
        return HeaderHolder(parent)
    }

    override fun getHeaderId(position: Int): Long {
        // getOrNull turns a null list or an out-of-range position into -1, so rows beyond the
        // header list get no text-derived id. Rows with equal text share one id and therefore one
        // header.
        val headerText = itemsHeaderText?.getOrNull(position)
        return if (headerText.isNullOrBlank()) {
            -1
        } else {
            headerText.hashCode().toLong()
        }
    }

    override fun onBindHeaderViewHolder(viewHolder: HeaderHolder, position: Int) {
        // A missing entry sets the header text to null rather than throwing.
        viewHolder.header.text = itemsHeaderText?.getOrNull(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only the pending and suggested friend holders receive distanceUnit. Any view type not
        // matched below also gets an ExistingFriendViewHolder, the same holder as Friends rows.
        return when (viewType) {
            ManageBlockedUsersActivity.BlockedUser.viewTypeInt -> BlockedUserViewHolder(parent, this)
            Friends.viewTypeInt -> ExistingFriendViewHolder(parent, this)
            PendingFriends.viewTypeInt -> PendingFriendViewHolder(parent, this, distanceUnit)
            SuggestedFriends.viewTypeInt -> SuggestedFriendViewHolder(parent, this, distanceUnit)
            InvitationRowViewHolder.Invitation.viewTypeInt -> InvitationRowViewHolder(parent, this)
            else -> ExistingFriendViewHolder(parent, this)
        }
    }
}
