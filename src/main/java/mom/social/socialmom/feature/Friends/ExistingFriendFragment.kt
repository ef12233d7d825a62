/*
 * Friends tab for the current user's existing friends. Tapping a row caches that profile and opens
 * it. The options button offers two actions, remove friend or block user, and each is sent to the
 * view model along with the row's position in `items`. Loading asks the view model for the
 * Existing friends type.
 */
package mom.social.socialmom.feature.Friends

import android.content.Intent
import mom.social.socialmom.Model.Common.Constants
import mom.social.socialmom.Model.Friends.Friends
import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.R
import mom.social.socialmom.View.ViewHolder.Relationship.UserViewHolder
import mom.social.socialmom.feature.profile.ProfileActivity
import org.jetbrains.anko.selector

class ExistingFriendFragment : BaseFriendsFragment() {

    companion object {
        /**
         * The page title is stored in `_title` for the pager to read through `title`.
         */
        fun newInstance(pageTitle: Int): ExistingFriendFragment {
            return ExistingFriendFragment().apply {
                _title = pageTitle
            }
        }
    }

    /**
     * Makes the shared search filter apply to existing friends.
     */
    override val type: Constants.FriendsType get() = Constants.FriendsType.Existing

    override fun initAdapterListener() {
        adapter.userInteractionListener = object : UserViewHolder.InteractionListener {
            override fun onUserClick(userProfile: UserProfile) {
                analyticsManager.trackCustomEvent("FRIEND_PROFILE_TAPPED")
                // Caches the profile by account id before opening it.
                accountRepository.cachedUsers[userProfile.accountId] = userProfile
                val intent = Intent(context, ProfileActivity::class.java)
                intent.putExtra("USER_ID", userProfile.accountId)
                startActivity(intent)
            }

            override fun onOptionsClick(relationship: Friends) {
                val reportOptions = listOf(getString(R.string.viewRelationshipActivityRemoveFriendMessage),
                                           getString(R.string.blockPostAuthorMessage))
                // The option order in `reportOptions` defines the indices handled below: 0 removes
                // the friend and 1 blocks the user.
                context?.selector(getString(R.string.moreActionsMenuTitle), reportOptions) { _, i ->

                    val index = items.indexOf(relationship)
                    // `index` is looked up when an option is picked, not when the menu opens, and
                    // is -1 if the relationship is no longer in `items`.
                    when (i) {
                        0 -> {
                            analyticsManager.trackCustomEvent("FRIEND_REMOVE_TAPPED")
                            viewModel.removeFriend(relationship.userId, index)
                        }
                        1 -> {
                            analyticsManager.trackCustomEvent("BLOCK_USER")
                            viewModel.blockUser(relationship.userId, index) }
                    }
                }
            }
        }
    }

    /**
     * Forwards `refresh` unchanged, always for the Existing type.
     */
    override fun loadFriends(refresh:Boolean) {
        viewModel.loadFriends(Constants.FriendsType.Existing, refresh)
    }
}
