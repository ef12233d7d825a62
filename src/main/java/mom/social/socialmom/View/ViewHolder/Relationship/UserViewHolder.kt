/*
 * Base for relationship rows. It inflates the given layout into the parent to create the item view
 * and keeps the InteractionListener that subclasses route their clicks to.
 */
package mom.social.socialmom.View.ViewHolder.Relationship

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import mom.social.socialmom.Model.Friends.Friends
import mom.social.socialmom.Model.Friends.PendingFriends
import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.Utilities.Extensions.inflate
import mom.social.socialmom.View.RecyclerView.Recyclable

abstract class UserViewHolder(parent: ViewGroup, layout: Int, val listener: InteractionListener) : RecyclerView.ViewHolder(parent.inflate(layout)), Recyclable {

    /**
     * Every callback has an empty default body, so a screen overrides only the ones its rows use,
     * and calls to the rest do nothing. Callbacks that take a viewHolder let the handler update
     * the row that fired.
     */
    interface InteractionListener {
        fun onOptionsClick(friends: Friends) {
        }

        fun onAddClick(userId: String, viewHolder: RecyclerView.ViewHolder) {
        }

        fun onRejectClick(pendingFriends: PendingFriends, viewHolder: RecyclerView.ViewHolder) {
        }

        fun onAcceptClick(pendingFriends: PendingFriends, viewHolder: RecyclerView.ViewHolder) {
        }

        fun onSayHelloClick(userId: String) {
        }

        fun onChatClick(userId: String) {
        }

        fun onUserClick(userProfile: UserProfile) {
        }

        fun onUnblockClick(userId: String, viewHolder: RecyclerView.ViewHolder) {
        }

        fun inviteToAppClick() {
        }
    }

}
