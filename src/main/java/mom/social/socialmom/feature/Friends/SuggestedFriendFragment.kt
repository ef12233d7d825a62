/*
 * Shows the suggested-friends page and connects each row's taps to the profile screen, a chat, a
 * friend request or a share-app invite. Loading and the list itself are handled by
 * BaseFriendsFragment, selected here through the Suggested type. Chat and add first pass the
 * verification gate and stop if it blocks. Every time the view model's item list emits, a two-step
 * tutorial is chained with Kovenant promises. It points first at the add label of the first
 * visible suggestion, then at that row's nested list.
 */
package mom.social.socialmom.feature.Friends

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import co.mobiwise.materialintro.shape.ShapeType

import mom.social.socialmom.Model.Common.Constants
import mom.social.socialmom.Model.Friends.Friends
import mom.social.socialmom.Model.Friends.PendingFriends
import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.Model.Relationships.InvitationChannel
import mom.social.socialmom.SocialMomApplication
import mom.social.socialmom.Utilities.getTutorialPromise
import mom.social.socialmom.View.ViewHolder.Relationship.UserViewHolder
import mom.social.socialmom.core.platform.utility.ViewUtil
import mom.social.socialmom.feature.Chat.ConversationActivity
import mom.social.socialmom.feature.profile.ProfileActivity
import mom.social.socialmom.R

import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.functional.bind

class SuggestedFriendFragment : BaseFriendsFragment() {

    /**
     * The emitted items are ignored, and any emission only reruns the tutorial.
     */
    private val itemsObserver = Observer<Any?> { showTutorialIfNeeded() }

    override fun initAdapterListener() {
        adapter.userInteractionListener = object : UserViewHolder.InteractionListener {
            override fun onUserClick(userProfile: UserProfile) {
                analyticsManager.trackCustomEvent("FRIEND_PROFILE_TAPPED")
                // Puts the tapped profile in the repository cache under its account id, and the
                // profile screen is then opened with that same id.
                accountRepository.cachedUsers[userProfile.accountId] = userProfile
                val intent = Intent(context, ProfileActivity::class.java)
                intent.putExtra("USER_ID", userProfile.accountId)
                startActivity(intent)
            }

            override fun onSayHelloClick(userId: String) {
                // When the gate blocks, the method returns before any analytics event is tracked.
                if (shouldBlockForVerification()) {
                    return
                }

                analyticsManager.trackCustomEvent("FRIEND_CHAT_TAPPED")
                ConversationActivity.startActivity(activity, userId, true)
            }

            override fun onAddClick(userId: String, viewHolder: RecyclerView.ViewHolder) {
                if (shouldBlockForVerification()) {
                    return
                }

                // Reads the position at tap time so the view model can locate the row. It can be
                // RecyclerView.NO_POSITION (-1) if the holder is not bound to an item at that
                // moment.
                val position = viewHolder.adapterPosition
                analyticsManager.trackCustomEvent("FRIEND_ADD_TAPPED")
                viewModel.addFriendRequest(userId, position)
            }

            override fun inviteToAppClick() {
                getInviteLink()
            }
        }
    }

    private fun getInviteLink() {
        // On success the first element of the result is shared through the system chooser.
        // Failures go to handleError.
        relationshipRepository.inviteUsers(userPreference.accountId ?: "", InvitationChannel.share, null).success {
            // The safe call on context skips the chooser if the fragment is no longer attached
            // when the promise resolves.
            context?.startActivity(Intent.createChooser(ViewUtil.buildShareIntent(it.first(), SocialMomApplication.appContext), getString(R.string.shareAppTitle)))
        }.fail { handleError(it) }
    }

    override fun loadFriends(refresh: Boolean) {
        // The refresh flag is passed through unchanged, and the view model decides whether to
        // reload.
        viewModel.loadFriends(Constants.FriendsType.Suggested, refresh)
    }

    override val type: Constants.FriendsType
        get() = Constants.FriendsType.Suggested

    companion object {
        fun newInstance(pageTitle: Int, filter: Boolean): SuggestedFriendFragment {
            val fragment = SuggestedFriendFragment().apply {
                _title = pageTitle
                val arguments = Bundle()
                // Stores the filter flag in the fragment arguments under the key "filter".
                arguments.putBoolean("filter", filter)
                setArguments(arguments)
            }

            return fragment
        }
    }

    override fun onStart() {
        super.onStart()

        // LiveData ignores a repeated observe call with the same observer and owner, so this runs
        // safely on every onStart.
        viewModel.itemsLiveData.observe(this, itemsObserver)
    }

    fun showTutorialIfNeeded() {
        // Promise.of(true) only seeds the chain. Each bind waits for the previous tutorial promise
        // to resolve before the next step runs.
        Promise.of(true)
            .bind {
                // First step highlights the first friend's add view
                findFirstFriendInRecyclerView()?.first?.let {
                    getTutorialPromise(activity!!, it, R.string.viewRelationshipActivityInstruction3, ShapeType.RECTANGLE, "viewRelationshipActivityInstruction3")
                } ?: Promise.ofSuccess(false)
            }
            .bind {
                // Second step highlights the first friend's nested list
                findFirstFriendInRecyclerView()?.second?.let {
                    getTutorialPromise(activity!!, it, R.string.viewRelationshipActivityInstruction4, ShapeType.RECTANGLE, "viewRelationshipActivityInstruction4")
                } ?: Promise.ofSuccess(false)
            }
    }

    /**
     * Scans only the rows the layout manager currently has attached, which are the visible ones.
     * It returns the first row that contains both views and skips rows missing either one. It
     * returns null when there are no children or no row matches.
     */
    private fun findFirstFriendInRecyclerView(): Pair<TextView, RecyclerView>? {
        val count = requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager?.childCount ?: 0
        for (i in 0 until count) {
            val view: View? = requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager?.getChildAt(i)
            val tvAdd = view?.findViewById<TextView>(R.id.tv_add)
            val recyclerView = view?.findViewById<RecyclerView>(R.id.suggested_friend_list)

            if (tvAdd != null && recyclerView != null) {
                return tvAdd to recyclerView
            }
        }
        return null
    }
}
