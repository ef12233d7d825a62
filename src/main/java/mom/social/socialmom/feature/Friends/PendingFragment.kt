/*
 * Shows pending friend requests and forwards taps to PendingFriendsViewModel. Its observer splits
 * each emitted pair into header strings, which are copied into headerItems, and rows, which are
 * passed to displayList. A sticky header decoration over the adapter shows those headers. Accept
 * and reject taps pass the request and its index in items to the view model, while profile taps
 * cache the user and open the profile screen.
 */
package mom.social.socialmom.feature.Friends

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration
import mom.social.socialmom.Model.Common.Constants
import mom.social.socialmom.Model.Friends.PendingFriends
import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.R
import mom.social.socialmom.View.ViewHolder.Relationship.UserViewHolder
import mom.social.socialmom.feature.profile.ProfileActivity
import org.jetbrains.anko.internals.AnkoInternals

class PendingFragment : BaseFriendsFragment() {

    private lateinit var pendingViewModel: PendingFriendsViewModel
    private lateinit var stickyHeaderDecor: StickyHeaderDecoration

    /**
     * The view model is fetched and cast before super.initViewModel() runs, so pendingViewModel is
     * set for the observers registered below and for loadFriends.
     */
    override fun initViewModel() {
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(PendingFriendsViewModel::class.java)
        pendingViewModel = viewModel as PendingFriendsViewModel
        super.initViewModel()

        pendingViewModel.pendingLiveData.observe(this, Observer { pendingData ->
            pendingData?.second?.apply {
                // Headers are replaced wholesale rather than appended, one string per row at the
                // same index as the rows passed to displayList, so headers from an earlier load do
                // not linger.
                headerItems.clear()
                headerItems.addAll(pendingData.second ?: ArrayList())
            }
            pendingData?.first?.apply {
                super.displayList(this)
            }
        })

        pendingViewModel.newFriendLiveData.observe(this, Observer { pendingFriend ->
            pendingFriend?.let {
            }
        })
    }
    override fun initAdapterListener() {
        adapter.userInteractionListener = object : UserViewHolder.InteractionListener {
            override fun onAcceptClick(pendingFriends: PendingFriends, viewHolder: RecyclerView.ViewHolder) {
                analyticsManager.trackCustomEvent("FRIEND_ACCEPT_TAPPED")
                // indexOf compares by equality, so a request no longer in items yields -1, and
                // that is the position passed on.
                val position = items.indexOf(pendingFriends)
                pendingViewModel.acceptFriendRequest(pendingFriends, position)
            }

            override fun onRejectClick(pendingFriends: PendingFriends, viewHolder: RecyclerView.ViewHolder) {
                analyticsManager.trackCustomEvent("FRIEND_REJECT_TAPPED")
                val position = items.indexOf(pendingFriends)
                pendingViewModel.rejectFriendRequest(pendingFriends, position)
            }

            override fun onUserClick(userProfile: UserProfile) {
                analyticsManager.trackCustomEvent("FRIEND_PROFILE_TAPPED")
                // The profile is put in the shared cache under its account id before
                // ProfileActivity is opened with that same id as the USER_ID extra.
                accountRepository.cachedUsers[userProfile.accountId] = userProfile
                startActivity(AnkoInternals.createIntent(activity!!, ProfileActivity::class.java,
                        arrayOf("USER_ID" to userProfile.accountId)))
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Wraps the same adapter that shows the rows; view!! throws if the fragment has no view at
        // this point.
        stickyHeaderDecor = StickyHeaderDecoration(adapter)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(stickyHeaderDecor)
    }

    override fun loadFriends(refresh: Boolean) {
        pendingViewModel.loadFriends(type, refresh)
    }

    override val type: Constants.FriendsType get() {
        return Constants.FriendsType.Pending
    }

    companion object {
        fun newInstance(pageTitle: Int): PendingFragment {
            return PendingFragment().apply {
                _title = pageTitle
            }
        }
    }
}
