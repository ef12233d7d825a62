/*
 * Shows one user's profile: header images, name with a badge, bio, age, location, like count,
 * children, friendship and chat buttons, and a profile-completion banner when the profile is the
 * signed-in user's own. onCreate gets a ProfileViewModel, sets its userId and registers a block on
 * viewModel.user that rebuilds the header through populateHeader and the children list through
 * createChildAdapter. Clicks and menu items route to the view model or start other screens. Every
 * editing screen is started with the same request code, and onActivityResult reloads the profile
 * when any of them returns RESULT_OK. The three should* flags are written by
 * configureProfileCompletion and read only by the accept button of the completion banner.
 */
package mom.social.socialmom.feature.profile

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.iterator
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import mom.social.socialmom.R
import mom.social.socialmom.Model.Common.Constants
import mom.social.socialmom.Model.Profile.Badge
import mom.social.socialmom.Model.Profile.ChildProfile
import mom.social.socialmom.Model.Profile.Gender
import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.Model.Relationships.RelationshipStatus
import mom.social.socialmom.Utilities.Extensions.setNetworkCircleImageOrDefault
import mom.social.socialmom.Utilities.Extensions.setNetworkImageOrDefault
import mom.social.socialmom.View.ArrayAdapters.ChildrenAdapter
import mom.social.socialmom.View.ViewHolder.Profile.ChildViewHolderListener
import mom.social.socialmom.core.data.account.ProfileVerificationStatus
import mom.social.socialmom.core.extension.observe
import mom.social.socialmom.core.platform.AnalyticsManager
import mom.social.socialmom.core.platform.addFragment
import mom.social.socialmom.feature.Chat.ConversationActivity
import mom.social.socialmom.feature.Friends.ManageBlockedUsersActivity
import mom.social.socialmom.feature.momface.MomfaceActivity
import mom.social.socialmom.feature.survey.SurveyActivity

import nl.komponents.kovenant.ui.alwaysUi

import org.joda.time.DateTime
import org.joda.time.Years

class ProfileActivity : CollapsingActivity() {
    /**
     * Set by configureProfileCompletion from the banner's chosen message. At most one of these
     * three flags is true at a time, because each is a comparison of the same single message
     * against a different string.
     */
    private var shouldClaimUsernameAction = false
    private var shouldGetEmailConfirmedAction = false
    private var shouldGetVerifiedAction = false
    /**
     * Tags analytics events from this screen with the PROFILE location.
     */
    override val location: AnalyticsManager.Companion.LOCATION
        get() = AnalyticsManager.Companion.LOCATION.PROFILE
    lateinit var viewModel: ProfileViewModel

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // The view model has to exist before the observer and the click handlers below, since they
        // all read viewModel.user or viewModel.userId.
        viewModel = ViewModelProvider(this, viewModelFactory).get(ProfileViewModel::class.java)
        // Each time this block runs, the header and the children list are rebuilt from the current
        // value of viewModel.user.
        observe(viewModel.user) {
            populateHeader()
            createChildAdapter()
        }
        // If no USER_ID extra is passed, the signed-in account's id is used, so the screen shows
        // the user's own profile.
        viewModel.userId = intent.extras?.getString("USER_ID") ?: userPreference.accountId
        val fragment = ProfileBasicFeedFragment()
        // The feed fragment gets the same extras, so it sees the same USER_ID as this activity.
        fragment.arguments = intent.extras
        addFragment(fragment, R.id.fragment_container)


        findViewById<ImageView>(R.id.back_button).setOnClickListener {
            onBackPressed()
        }
        findViewById<ImageView>(R.id.more).setOnClickListener {
            val popup = PopupMenu(this, it)
            popup.menuInflater.inflate(R.menu.profile_menu, popup.menu)
            prepareMenu(popup.menu)
            // The popup reuses onOptionsItemSelected, so a choice from the popup and the same
            // choice from the toolbar behave the same way. A null item is reported as not handled.
            launchPopup(popup, object : PopupMenu.OnMenuItemClickListener {
                override fun onMenuItemClick(item: MenuItem?): Boolean {
                    if (item == null) return false
                    return onOptionsItemSelected(item)
                }
            })
        }
        findViewById<LinearLayout>(R.id.quiz_button).setOnClickListener {
            val intent = Intent(this, SurveyActivity::class.java)
            startActivity(intent)
        }
        findViewById<LinearLayout>(R.id.friend_button).setOnClickListener {
            // Does nothing until the profile has loaded.
            val user = viewModel.user.value ?: return@setOnClickListener
            // Only two states react to a tap. An inbound request is accepted, and no relationship
            // sends a request. Friend and outbound-pending taps are ignored.
            if (user.relationshipStatus == RelationshipStatus.pendingInbound) {
                viewModel.respondToFriendship(true)
                configureCTAButtons()
            } else if (user.relationshipStatus == RelationshipStatus.none) {
                viewModel.requestFriendship()
                configureCTAButtons()
            }
        }
        findViewById<ImageView>(R.id.profileImageView).setOnClickListener {
            val user = viewModel.user.value
            showFullScreenImage(user?.profilePictureURL, findViewById<ImageView>(R.id.profileImageView))

        }
        findViewById<ImageView>(R.id.bannerPicture).setOnClickListener {
            val user = viewModel.user.value
            showFullScreenImage(user?.bannerPictureURL, findViewById<ImageView>(R.id.bannerPicture))

        }
        findViewById<LinearLayout>(R.id.chat_button).setOnClickListener {
            // Opens a chat only when userId is set.
            viewModel.userId?.run { chatWithUser(this) }
        }
        findViewById<LinearLayout>(R.id.activity_decline).setOnClickListener {
            // Records the skip in preferences and hides the completion banner for this screen.
            userPreference.skipCompleteProfile()
            findViewById<ConstraintLayout>(R.id.activity_container).visibility = View.GONE
        }
        findViewById<LinearLayout>(R.id.activity_accept).setOnClickListener {
            // Checked in a fixed order: email, then verification, then username. Any other missing
            // step opens the general profile editor.
            when {
                shouldGetEmailConfirmedAction -> confirmEmail()
                shouldGetVerifiedAction -> verifyProfile()
                shouldClaimUsernameAction -> claimUsername()
                else -> {
                    editProfile()
                }
            }
        }
    }

    /**
     * Every branch falls through to the super call, so the return value always comes from the base
     * class, even for items handled here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.block -> {
                // alwaysUi runs the block on the UI thread whether the request succeeds or fails,
                // so the screen closes in both cases. Report below works the same way.
                viewModel.blockUser().alwaysUi { finish() }
            }
            R.id.editProfile -> {
                editProfile()
            }
            R.id.editAccount -> {
                editAccount()
            }
            R.id.editPref -> {
                editPreferences()
            }
            R.id.editNotifications -> startActivity(Intent(this, NotificationSettingsActivity::class.java))
            R.id.manageBlockedUsers -> startActivity(Intent(this, ManageBlockedUsersActivity::class.java))
            R.id.report -> {
                viewModel.reportUser().alwaysUi { finish() }
            }
            R.id.remove_friend -> {
                viewModel.removeFriend().alwaysUi {
                    // Sets the status to none locally after the call settles, whatever its result,
                    // so the buttons show "add friend" without a reload.
                    viewModel.user.value?.relationshipStatus = RelationshipStatus.none
                    configureCTAButtons()
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * On your own profile, the items that act on another person are hidden. On someone else's
     * profile, the self-editing items are hidden, and "remove friend" is shown only when the
     * status is friend.
     */
    private fun prepareMenu(menu: Menu) {
        val isLoggedInUser = viewModel.isLoggedInUser()
        if (isLoggedInUser) {
            menu.findItem(R.id.block).isVisible = false
            menu.findItem(R.id.report).isVisible = false
            menu.findItem(R.id.remove_friend).isVisible = false
        } else {
            menu.findItem(R.id.editProfile).isVisible = false
            menu.findItem(R.id.editPref).isVisible = false
            menu.findItem(R.id.editAccount).isVisible = false
            menu.findItem(R.id.editNotifications).isVisible = false
            menu.findItem(R.id.manageBlockedUsers).isVisible = false
            menu.findItem(R.id.remove_friend).isVisible = viewModel.user.value?.relationshipStatus == RelationshipStatus.friend
        }
    }


    /**
     * Fills the completion banner. It is shown only for the signed-in user, and not when the
     * stored profile's gender is male. It returns early if the profile has not loaded.
     */
    private fun configureProfileCompletion() {

        if (viewModel.isLoggedInUser().not()) {
            findViewById<ConstraintLayout>(R.id.activity_container).visibility = View.GONE
            return
        }
        // The gender comes from the stored userPreference profile, not from viewModel.user.
        if (userPreference.userProfile.gender == Gender.male) {
            findViewById<ConstraintLayout>(R.id.activity_container).visibility = View.GONE
            return
        }

        val user = viewModel.user.value ?: return
        // Every missing step lowers the score out of 12; the last missing step found becomes the message
        val total = 12
        var currentProgress = total
        var message: String? = null
        val verificationStatus = userPreference.profileVerification

        if (userPreference.hasAutoGeneratedUsername) {
            message = getString(R.string.username_needed_button)
            currentProgress--
        }

        // Verification counts as missing only when there is no verified badge and the stored
        // status is notSubmitted or valid. Any other status does not lower the score.
        if (user.userBadges?.contains(Badge.verified) != true && (verificationStatus == ProfileVerificationStatus.notSubmitted || verificationStatus == ProfileVerificationStatus.valid)) {
            message = getString(R.string.verficiation_needed_button)
            currentProgress--
        }
        if (userPreference.emailConfirmed == false) {
            message = getString(R.string.verify_email_rationale)
            currentProgress--
        }

        if (user.profilePictureURL == null) {
            message = getString(R.string.complete_profile_profile_photo)
            currentProgress--
        }
        if (user.bannerPictureURL == null) {
            message = getString(R.string.complete_profile_family_photo)
            currentProgress--
        }
        // A null list and an empty list are treated the same.
        if (user.children == null || user.children?.isEmpty() == true) {
            message = getString(R.string.complete_profile_family)
            currentProgress--
        }
        if (user.description == null || user.description?.isEmpty() == true) {
            message = getString(R.string.complete_profile_description)
            currentProgress--
        }
        if (user.location == null) {
            message = getString(R.string.complete_profile_location)
            currentProgress--
        }
        if (user.birthday == null) {
            message = getString(R.string.complete_profile_birthday)
            currentProgress--
        }
        if (user.lastName == null || user.lastName?.isEmpty() == true) {
            message = getString(R.string.complete_profile_last_name)
            currentProgress--
        }
        if (user.firstName == null || user.firstName?.isEmpty() == true) {
            message = getString(R.string.complete_profile_first_name)
            currentProgress--
        }

        // The flags come from comparing the final message with each string resource. So, for
        // example, the email flag is set only when no later check found a missing step.
        shouldGetEmailConfirmedAction = message == getString(R.string.verify_email_rationale)
        shouldGetVerifiedAction = message == getString(R.string.verficiation_needed_button)
        shouldClaimUsernameAction = message == getString(R.string.username_needed_button)

        // The email case falls into the last branch and shows the generic "complete profile" text,
        // even though the accept click still confirms the email.
        if (shouldGetVerifiedAction) {
            findViewById<TextView>(R.id.activity_accept_text).text = getString(R.string.verficiation_needed_button)
        } else if (shouldClaimUsernameAction) {
            findViewById<TextView>(R.id.activity_accept_text).text = getString(R.string.username_needed_cta)
        } else {
            findViewById<TextView>(R.id.activity_accept_text).text = getString(R.string.complete_profile)
        }

        // The banner appears only if at least one step is missing and preferences allow it.
        // Example: birthday and profile photo missing gives 10, and 10/12*100 is 83.33, which
        // becomes 83. The label then names the birthday step, because it was checked after the
        // photo.
        if (currentProgress != total && userPreference.isCompleteProfileEligible) {
            findViewById<ConstraintLayout>(R.id.activity_container).visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.activity_progress).progress = ((currentProgress.toFloat() / total) * 100).toInt()
            findViewById<TextView>(R.id.activity_label).text = getString(R.string.viewProfileActivityNextStep, message)
        } else {
            findViewById<ConstraintLayout>(R.id.activity_container).visibility = View.GONE
        }

    }


    /**
     * Needs both a loaded user and a non-null relationship status, otherwise nothing changes. The
     * defaults are reset first so the state from an earlier call does not carry over.
     */
    private fun configureCTAButtons() {
        val user = viewModel.user.value ?: return
        val relationshipStatus: RelationshipStatus = user.relationshipStatus
                ?: return

        findViewById<LinearLayout>(R.id.cta_container).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.friend_button).alpha = 1f
        findViewById<LinearLayout>(R.id.friend_button).visibility = View.VISIBLE
        // Uses a safe call because the toolbar menu may not have this item yet, for example before
        // onCreateOptionsMenu has run.
        findViewById<Toolbar>(R.id.main_toolbar).menu.findItem(R.id.remove_friend)?.isVisible = false

        // Requested-but-pending states dim the button to 0.2 alpha. An inbound request and no
        // relationship keep full opacity and get accept or add text. Any status not listed hides
        // the button.
        when (relationshipStatus) {
            RelationshipStatus.friend -> {
                findViewById<Toolbar>(R.id.main_toolbar).menu.findItem(R.id.remove_friend)?.isVisible = true
                findViewById<LinearLayout>(R.id.friend_button).alpha = .2f
                findViewById<ImageView>(R.id.friend_icon).setImageResource(R.drawable.ic_confirm_friend)
                findViewById<TextView>(R.id.friend_button_text).text = getString(R.string.viewProfileActivityExistingFriend)
                findViewById<LinearLayout>(R.id.friend_button).visibility = View.GONE
            }
            RelationshipStatus.pendingInbound -> {
                findViewById<ImageView>(R.id.friend_icon).setImageResource(R.drawable.ic_confirm_friend)
                findViewById<TextView>(R.id.friend_button_text).text = getString(R.string.viewProfileActivityAcceptFriendMenuTitle)
            }
            RelationshipStatus.pendingOutbound -> {
                findViewById<ImageView>(R.id.friend_icon).setImageResource(R.drawable.ic_confirm_friend)
                findViewById<LinearLayout>(R.id.friend_button).alpha = .2f
                findViewById<TextView>(R.id.friend_button_text).text = getString(R.string.viewProfileActivityRequestedFriendMenuTitle)
            }
            RelationshipStatus.none -> {
                findViewById<ImageView>(R.id.friend_icon).setImageResource(R.drawable.ic_add_friend)
                findViewById<TextView>(R.id.friend_button_text).text = getString(R.string.viewProfileActivityAddUserMenuTitle)
            }
            else -> {
                findViewById<LinearLayout>(R.id.friend_button).visibility = View.GONE
            }
        }
        // Chat is hidden on your own profile.
        findViewById<LinearLayout>(R.id.chat_button).visibility = if (viewModel.isLoggedInUser()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        if (viewModel.isLoggedInUser()) {
            val surveys = feedRepository.getSurveyQuestions_2()?.size ?: 0
            if (surveys > 0) {
                findViewById<LinearLayout>(R.id.quiz_button).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.quiz_button).visibility = View.GONE
            }
        } else {
            findViewById<LinearLayout>(R.id.quiz_button).visibility = View.GONE
        }
        // The whole button row collapses when all three buttons are hidden, so no empty bar is
        // left.
        if (findViewById<LinearLayout>(R.id.friend_button).visibility == View.GONE &&
                findViewById<LinearLayout>(R.id.chat_button).visibility == View.GONE &&
                findViewById<LinearLayout>(R.id.quiz_button).visibility == View.GONE) {
            findViewById<LinearLayout>(R.id.cta_container).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.cta_container).visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the header each time the screen comes back. On the first resume, before the
        // profile loads, populateHeader returns at once.
        populateHeader()
    }

    private fun configureUsername(user: UserProfile) {

        val displayName = user.displayName
        // Two trailing spaces are added. The first stays as a gap and the second is covered by the
        // badge image. For example, "Ann" becomes "Ann  " (length 5): bold covers 0..3 and the
        // image covers 4..5.
        val name = SpannableString("$displayName  ")
        name.setSpan(StyleSpan(Typeface.BOLD), 0, displayName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Supermom is checked before verified, so a user with both badges shows only the supermom
        // badge.
        val drawable = when {
            user.userBadges?.contains(Badge.supermom) == true -> ContextCompat.getDrawable(this, R.drawable.super_mom_badge)
            user.userBadges?.contains(Badge.verified) == true -> {
                ContextCompat.getDrawable(this, R.drawable.verified)
            }
            else -> {
                null
            }
        }
        drawable?.run {
            // Bounds must be set before an ImageSpan can draw the drawable. The intrinsic size
            // keeps the badge at its natural size.
            this.setBounds(0, 0, this.intrinsicWidth, this.intrinsicHeight)
            val imageSpan = ImageSpan(this, ImageSpan.ALIGN_BASELINE)
            name.setSpan(imageSpan, displayName.length + 1, displayName.length + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        // The toolbar title uses a safe call because that view may be absent from the layout. The
        // same styled text goes to both places.
        findViewById<TextView>(R.id.toolbar_title)?.text = name
        findViewById<TextView>(R.id.nameTextView)?.text = name
        if (user.username != null) {
            findViewById<TextView>(R.id.usernameTextView).text = user.username.toString()
            findViewById<TextView>(R.id.usernameTextView).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.usernameTextView).visibility = View.GONE
        }

    }

    private fun configureUserBio(user: UserProfile) {


        findViewById<TextView>(R.id.aboutMeTextView).text = user.description
        // isNullOrBlank also hides a bio that is only whitespace, together with its label and
        // divider.
        if (user.description.isNullOrBlank()) {
            findViewById<TextView>(R.id.aboutMeLabel).visibility = View.GONE
            findViewById<View>(R.id.about_divider).visibility = View.GONE
            findViewById<TextView>(R.id.aboutMeTextView).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.aboutMeLabel).visibility = View.VISIBLE
            findViewById<View>(R.id.about_divider).visibility = View.VISIBLE
            findViewById<TextView>(R.id.aboutMeTextView).visibility = View.VISIBLE
        }

        if (user.birthday != null) {
            findViewById<TextView>(R.id.ageTextView).visibility = View.VISIBLE
            // Years.yearsBetween counts only whole years. A birthday one day short of 34 years ago
            // gives 33.
            val age = Years.yearsBetween(user.birthday, DateTime.now()).years
            findViewById<TextView>(R.id.ageTextView).text = findViewById<TextView>(R.id.ageTextView).context.getString(R.string.viewProfileActivityAgeTextViewString, age)
        } else {
            findViewById<TextView>(R.id.ageTextView).visibility = View.GONE
        }
        // Uses the location's cityName, falls back to its displayName, and is null when there is
        // no location.
        val cityName = user.location?.cityName ?: user.location?.displayName

        findViewById<TextView>(R.id.locationTextView).text = cityName
        findViewById<TextView>(R.id.regionTextView).text = user.regionName
        findViewById<TextView>(R.id.likeCountTextView)?.text = user.likeCount.toString()
    }

    private fun configureImages(user: UserProfile) {
        // When the URL is null, the circle image falls back to the default profile drawable.
        findViewById<ImageView>(R.id.profileImageView).setNetworkCircleImageOrDefault(
                user.profilePictureURL,
                R.drawable.content_profile_default)
        // A missing banner URL sets the family_photo placeholder directly. Otherwise the same
        // placeholder is the fallback for the network load.
        if (user.bannerPictureURL == null) {
            findViewById<ImageView>(R.id.bannerPicture).setImageResource(R.drawable.family_photo)
        } else {
            findViewById<ImageView>(R.id.bannerPicture).setNetworkImageOrDefault(user.bannerPictureURL, R.drawable.family_photo)
        }
    }


    /**
     * Returns early until the profile has loaded. Called from the user observer and from onResume.
     * Completion runs last and reads the same user value as the sections above it.
     */
    private fun populateHeader() {
        val user = viewModel.user.value ?: return
        configureImages(user)
        configureUserBio(user)
        configureUsername(user)
        configureCTAButtons()
        configureProfileCompletion()
    }


    /**
     * Inflates the same profile menu as the popup and applies the same visibility rules. Returns
     * true so the menu is shown.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.profile_menu, menu)
        prepareMenu(menu)
        for (item in menu) {
            var wrapDrawable = item.icon
            if (wrapDrawable != null) {
                // Each icon is wrapped before tinting so DrawableCompat can apply the tint, and
                // the wrapped drawable is put back on the item.
                wrapDrawable = DrawableCompat.wrap(wrapDrawable)
                DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(this, R.color.colorPrimary))
                item.icon = wrapDrawable
            }
        }
        // The toolbar's overflow icon is tinted with the same primary color as the menu icons.
        var wrapOverflow = findViewById<Toolbar>(R.id.main_toolbar).overflowIcon
        if (wrapOverflow != null) {
            wrapOverflow = DrawableCompat.wrap(wrapOverflow)
            DrawableCompat.setTint(wrapOverflow, ContextCompat.getColor(this, R.color.colorPrimary))
            findViewById<Toolbar>(R.id.main_toolbar).overflowIcon = wrapOverflow
        }
        return true
    }

    /**
     * Shows the children section only for a non-null, non-empty list. Otherwise the header,
     * divider and list are hidden.
     */
    private fun createChildAdapter() {
        val user = viewModel.user.value
        val children = user?.children
        if (children != null && children.size > 0) {
            findViewById<TextView>(R.id.child_header).visibility = View.VISIBLE
            findViewById<View>(R.id.child_header_divider).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recyclerView_children).visibility = View.VISIBLE
            // Removing a child is not handled here. Tapping a child's picture opens it full
            // screen.
            val adapter = ChildrenAdapter(children, null, false, viewModel.isLoggedInUser(), listener = object : ChildViewHolderListener {
                override fun removeChild(child: ChildProfile) {
                }

                override fun addPicture(child: ChildProfile, imageView: ImageView) {
                    showFullScreenImage(child.profilePictureURL, imageView)
                }
            })
            // Under 4 children, they scroll in a horizontal row. Exactly 4 fill one row of a
            // 4-column grid. 5 or more use 3 columns, so 5 children take two rows of 3 and 2.
            when {
                children.size < 4 -> findViewById<RecyclerView>(R.id.recyclerView_children).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
                children.size == 4 -> findViewById<RecyclerView>(R.id.recyclerView_children).layoutManager = GridLayoutManager(this, children.size, RecyclerView.VERTICAL, false)
                else -> findViewById<RecyclerView>(R.id.recyclerView_children).layoutManager = GridLayoutManager(this, 3, RecyclerView.VERTICAL, false)
            }

            findViewById<RecyclerView>(R.id.recyclerView_children).adapter = adapter
        } else {
            findViewById<TextView>(R.id.child_header).visibility = View.GONE
            findViewById<View>(R.id.child_header_divider).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerView_children).visibility = View.GONE
        }
    }

    /**
     * Opens the conversation screen for userId, passing the interlocutor id and a flag to show the
     * keyboard.
     */
    fun chatWithUser(userId: String) {
        val intent = Intent(this, ConversationActivity::class.java)
        intent.putExtra("INTERLOCUTOR_ID_KEY", userId)
        intent.putExtra("CONVERSATION_SHOW_KEYBOARD_KEY", true)
        startActivity(intent)
    }

    /**
     * Every editing screen below uses the EDIT_PROFILE request code, so any of them returning
     * RESULT_OK triggers the same reload in onActivityResult.
     */
    fun editProfile() {
        val intent = Intent(this, EditProfileActivity::class.java)
        startActivityForResult(intent, Constants.ACTIVITY_RESULT.EDIT_PROFILE)
    }

    fun editAccount() {
        val intent = Intent(this, AccountSettingsActivity::class.java)
        startActivityForResult(intent, Constants.ACTIVITY_RESULT.EDIT_PROFILE)
    }

    fun editPreferences() {
        val intent = Intent(this, EditPreferencesActivity::class.java)
        startActivityForResult(intent, Constants.ACTIVITY_RESULT.EDIT_PROFILE)
    }

    fun claimUsername() {
        val intent = Intent(this, EditUsernameActivity::class.java)
        startActivityForResult(intent, Constants.ACTIVITY_RESULT.EDIT_PROFILE)
    }

    fun verifyProfile() {
        val intent = Intent(this, MomfaceActivity::class.java)
        startActivityForResult(intent, Constants.ACTIVITY_RESULT.EDIT_PROFILE)
    }

    fun confirmEmail() {
        // Email confirmation is handled through the account settings screen, the same one
        // editAccount opens.
        val intent = Intent(this, AccountSettingsActivity::class.java)
        startActivityForResult(intent, Constants.ACTIVITY_RESULT.EDIT_PROFILE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful return with EDIT_PROFILE asks the view model to reload the profile.
        // Every other result goes to the base class.
        if (requestCode == Constants.ACTIVITY_RESULT.EDIT_PROFILE && resultCode == Activity.RESULT_OK) {
            viewModel.loadUserProfile()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }


}
