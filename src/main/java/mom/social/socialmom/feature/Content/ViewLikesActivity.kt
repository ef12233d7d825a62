/*
 * Shows the users who liked one piece of content, whose id comes in the launching intent. onCreate
 * checks that id, sets up the toolbar and list, then loadLikes fetches the likes from
 * feedRepository and turns them into rows in userLikes, the list the adapter draws from. The
 * listener set in init sends row taps to a profile screen, a friend request or a conversation. One
 * progress dialog is shown while loading; it is dismissed when the request ends or the activity is
 * destroyed, and cancelling it closes the screen.
 */
package mom.social.socialmom.feature.Content

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.activity_view_likes.*
import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.Model.Relationships.RelationshipStatus
import mom.social.socialmom.R
import mom.social.socialmom.Utilities.Extensions.getSafeColor
import mom.social.socialmom.View.ArrayAdapters.ContentViewArrayAdapter
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.View.ViewHolder.Content.FeedBaseViewHolder
import mom.social.socialmom.View.ViewHolder.Content.UserLikeViewHolder
import mom.social.socialmom.core.Networking.Errors.NetworkErrors
import mom.social.socialmom.core.platform.AnalyticsManager
import mom.social.socialmom.core.platform.BaseActivity
import mom.social.socialmom.feature.Chat.ConversationActivity
import mom.social.socialmom.feature.profile.ProfileActivity
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi
import org.jetbrains.anko.alert
import org.jetbrains.anko.indeterminateProgressDialog

class ViewLikesActivity : BaseActivity() {
    companion object {
        /**
         * Intent extra key read by parseIntent; launchers must put a non-empty content id under it
         * or the activity finishes at once.
         */
        val contentIdKey = "contentsKey"
    }

    override val location: AnalyticsManager.Companion.LOCATION get() {
        return AnalyticsManager.Companion.LOCATION.CONTENT_LIKERS
    }

    private var fullscreenActivityIndicator: ProgressDialog? = null

    /**
     * The adapter holds this same list, so the rows change by mutating it and then calling
     * notifyDataSetChanged.
     */
    val userLikes = ArrayList<ViewType>()
    val userLikeArrayAdapter = ContentViewArrayAdapter(userLikes)
    /**
     * Empty until parseIntent sets it in onCreate; loadLikes sends whatever it holds as the
     * content id.
     */
    var contentId = ""

    /**
     * The adapter exists from construction, so its listener is attached here; the callbacks only
     * read userPreference and the repositories when a row is tapped.
     */
    init {
        userLikeArrayAdapter.interactionListener = object: FeedBaseViewHolder.InteractionListener {
            override fun getLoggedInUser(): UserProfile {
                return userPreference.userProfile
            }

            override fun getBlackListedWords(): List<String>? {
                return userPreference.userSettings.blacklistedWords
            }

            override fun onUserClick(userProfile: UserProfile) {
                // The tapped profile is cached under the same account id that is passed to
                // ProfileActivity as USER_ID.
                accountRepository.cachedUsers.put(userProfile.accountId, userProfile)
                val intent = Intent(baseContext, ProfileActivity::class.java)
                intent.putExtra("USER_ID", userProfile.accountId)
                startActivity(intent)
            }

            override fun onAddFriendClick(user: UserProfile, relationshipStatus: RelationshipStatus) {
                // The current relationship status is ignored, so each tap sends a new request.
                inviteFriend(user.accountId)
            }

            override fun onChatClick(userId: String) {
                beginConversation(userId)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_likes)

        // A missing or empty id closes the screen, and the return skips the rest of setup and the
        // load.
        if (!parseIntent()) {
            finish()
            return
        }

        setSupportActionBar(findViewById(R.id.toolbar))

        val drawable = resources.getDrawable(R.drawable.ic_arrow_back_black_24dp, theme)
        // SRC_ATOP tints the back arrow's opaque pixels with the primary colour and keeps its
        // shape.
        drawable.setColorFilter(resources.getSafeColor(R.color.colorPrimary, theme), PorterDuff.Mode.SRC_ATOP)
        supportActionBar?.setHomeAsUpIndicator(drawable)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        supportActionBar?.title = getString(R.string.viewLikesActivityTitle)

        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        val decoration = DividerItemDecoration(this, LinearLayoutManager.VERTICAL)
        recyclerView.addItemDecoration(decoration)
        recyclerView.adapter = userLikeArrayAdapter

        loadLikes()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle navigation icon press
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // The dialog is dismissed before the activity goes away so it does not outlive its window.
        hideActivityIndicator()
        super.onDestroy()
    }

    fun parseIntent(): Boolean {
        contentId = intent?.getStringExtra(contentIdKey) ?: ""

        return contentId.isNotEmpty()
    }

    fun loadLikes() {
        // Clearing first means a repeated call replaces the list instead of appending, and the
        // list stays empty while the request runs.
        userLikes.clear()
        userLikeArrayAdapter.notifyDataSetChanged()

        showActivityIndicator()
        // Both callbacks hide the indicator before the lifecycle check, so the dialog is dismissed
        // even if the screen is already closing.
        feedRepository.viewLikes(contentId).successUi { likes ->
            hideActivityIndicator()

            // Cancelling the dialog calls finish, so a reply can arrive for a screen that is going
            // away; its views are then left untouched.
            if (isDestroyed || isFinishing) {
                return@successUi
            }

            // Each like is copied field by field into a UserLike row in the same order as the
            // server list.
            userLikes.addAll(likes.map { like -> UserLikeViewHolder.UserLike(
                like.accountId,
                like.likeDate,
                like.firstName,
                like.lastName,
                like.relationshipStatus,
                like.profilePictureUrl,
                like.username)
            })
            userLikeArrayAdapter.notifyDataSetChanged()
        }.failUi { ex ->
            hideActivityIndicator()

            if (isDestroyed || isFinishing) {
                return@failUi
            }

            // If the exception has no localized message, the generic unknown-error message is
            // shown, then an empty string.
            alert(ex.localizedMessage ?: NetworkErrors.unknownException.localizedMessage ?: "").show()
        }
    }

    private fun inviteFriend(userId: String) {
        relationshipRepository.requestRelationship(userId).successUi {
            // The Snackbar is anchored to the first child of the content frame, which is the
            // layout set in onCreate; the !! throws if that frame has no child.
            val rootView = findViewById<View>(android.R.id.content)
            val viewGroup = rootView as? ViewGroup
            val contentView = viewGroup?.getChildAt(0)
            Snackbar.make(contentView!!, getString(R.string.friendInvitationSentMessage), Snackbar.LENGTH_LONG).show()
        }.failUi {
            // Failures are silently ignored
        }
    }

    private fun beginConversation(userId: String) {
        val intent = Intent(this, ConversationActivity::class.java)
        intent.putExtra("INTERLOCUTOR_ID_KEY", userId)
        intent.putExtra("CONVERSATION_SHOW_KEYBOARD_KEY", true)
        startActivity(intent)
    }

    private fun showActivityIndicator() {
        // This guard means repeated calls show only one dialog, and hideActivityIndicator clears
        // the field so the next load can show it again.
        if (fullscreenActivityIndicator != null) {
            return
        }

        fullscreenActivityIndicator = indeterminateProgressDialog(getString(R.string.loading)) {
            setCanceledOnTouchOutside(false)
            // Backing out of the dialog closes the whole screen rather than leaving an empty list.
            setOnCancelListener { finish() }
        }
    }

    private fun hideActivityIndicator() {
        fullscreenActivityIndicator?.dismiss()
        fullscreenActivityIndicator = null
    }
}
