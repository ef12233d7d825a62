/*
 * Shows the blocked accounts that relationshipRepository returns in a list, and lets the user
 * unblock each one or open its profile. onCreate sets the layout, builds the adapter, styles the
 * toolbar, attaches the adapter to the RecyclerView and then starts the load, so the adapter
 * exists before the RecyclerView is given it. The blockedUsers list is the adapter's backing data:
 * the load appends to it, the unblock callback removes from it, and each change is followed by an
 * adapter notification. Kovenant's successUi and failUi run the network results on the UI thread,
 * where views and the list may be touched.
 */
package mom.social.socialmom.feature.Friends

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar

import mom.social.socialmom.R
import mom.social.socialmom.Model.Profile.Settings.UnitEnum
import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.Utilities.Extensions.getSafeColor
import mom.social.socialmom.View.ArrayAdapters.RelationshipArrayAdapter
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.View.ViewHolder.Relationship.UserViewHolder
import mom.social.socialmom.core.Networking.Errors.NetworkErrors
import mom.social.socialmom.core.platform.AnalyticsManager
import mom.social.socialmom.core.platform.BaseActivity
import mom.social.socialmom.feature.profile.ProfileActivity

import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

import org.jetbrains.anko.alert
import org.jetbrains.anko.indeterminateProgressDialog

class ManageBlockedUsersActivity : BaseActivity() {
    /**
     * Backing list shared with the adapter by reference, so it must only change on the UI thread
     * and together with a matching notify call.
     */
    val blockedUsers: ArrayList<BlockedUser> = arrayListOf()
    private lateinit var blockedUsersArrayAdapter: RelationshipArrayAdapter

    override val location: AnalyticsManager.Companion.LOCATION
        get() = AnalyticsManager.Companion.LOCATION.SETTINGS_BLOCKED_USERS

    private fun initAdapter() {
        // Falls back to imperial when the user settings hold no distance unit.
        blockedUsersArrayAdapter = RelationshipArrayAdapter(blockedUsers, distanceUnit = userPreference.userSettings.distanceUnit ?: UnitEnum.imperial)
        blockedUsersArrayAdapter.userInteractionListener = object : UserViewHolder.InteractionListener {
            override fun onUserClick(userProfile: UserProfile) {
                // Puts the clicked profile in the account cache under its account id, the same id
                // then passed as the USER_ID extra.
                accountRepository.cachedUsers[userProfile.accountId] = userProfile
                val intent = Intent(this@ManageBlockedUsersActivity, ProfileActivity::class.java)
                intent.putExtra("USER_ID", userProfile.accountId)
                startActivity(intent)
            }

            override fun onUnblockClick(userId: String, viewHolder: RecyclerView.ViewHolder) {
                // Look the row up by user id when the unblock request returns: other removals may
                // have shifted positions in the meantime.
                relationshipRepository.unblockUser(userId).successUi {
                    // If the row is already gone, indexOfFirst gives -1 and the list stays
                    // unchanged, but the feed data sources are still reset.
                    val position = blockedUsers.indexOfFirst { it.userId == userId }
                    if (position >= 0) {
                        blockedUsers.removeAt(position)
                        blockedUsersArrayAdapter.notifyItemRemoved(position)
                    }
                    feedRepository.resetDataSources()
                }.failUi { error ->
                    // Anchor the snackbar on the first child of the content view
                    val anchor = (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)!!
                    // Uses the error's message, else the unknown-exception message, else an empty
                    // string.
                    Snackbar.make(anchor, error.message ?: NetworkErrors.unknownException.message ?: "", Snackbar.LENGTH_LONG).show()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_blocked_user)
        initAdapter()
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val arrow = resources.getDrawable(R.drawable.ic_arrow_back_black_24dp, theme)
        arrow.setColorFilter(resources.getSafeColor(R.color.colorPrimary, theme), PorterDuff.Mode.SRC_ATOP)
        supportActionBar?.setHomeAsUpIndicator(arrow)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.manageBlockedUserActivityTitle)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = blockedUsersArrayAdapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        loadBlockerUsers()
    }

    fun loadBlockerUsers() {
        // Touching outside does not dismiss the dialog; cancelling it, for example with back,
        // closes the whole activity.
        val progressDialog = indeterminateProgressDialog(getString(R.string.loading)) {
            setCanceledOnTouchOutside(false)
            setOnCancelListener { finish() }
        }
        relationshipRepository.viewBlockedUsers().successUi { result ->
            progressDialog.dismiss()
            val blockedUserArray = result.map { BlockedUser.fromUserBrief(it) }
            // Rows are appended rather than replacing the list, so each call adds its results
            // after any rows already present.
            blockedUsers.addAll(blockedUserArray)
            blockedUsersArrayAdapter.notifyDataSetChanged()
        }.failUi { error ->
            progressDialog.dismiss()
            // Same message fallback as the unblock failure; the OK button only closes the alert.
            alert(error.message ?: NetworkErrors.unknownException.message ?: "", getString(R.string.loadingFailedTitle)) {
                positiveButton(android.R.string.ok) {}
            }.show()
        }
    }

    /**
     * Row model for one blocked account; viewType always returns the same constant, so every row
     * uses one view type.
     */
    class BlockedUser(val userId: String, val firstName: String?, val lastName: String?, val profilePicture: String?): ViewType {
        override val viewType: Int get() {
            return viewTypeInt
        }

        companion object {
            val viewTypeInt = 1384541143

            fun fromUserBrief(userBrief: UserProfile): BlockedUser {
                // Copies only the account id, names and picture URL from the profile.
                return BlockedUser(userBrief.accountId, userBrief.firstName, userBrief.lastName, userBrief.profilePictureURL)
            }
        }

        fun toUserBrief() : UserProfile {
            // Rebuilds a profile from the stored fields, passing null for the second constructor
            // argument, so anything beyond id, names and picture is lost in the round trip.
            return UserProfile(userId, null, firstName, lastName, profilePicture)
        }
    }
}
