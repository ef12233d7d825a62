/*
 * Lets an invited user accept or refuse a relationship request carried by a deep link. onCreate
 * reads the link from the "DeepLinking" preferences, deletes it, copies inviter and relationship
 * ids into fields and binds the inviter's name and picture. If parsing yields null, the screen
 * closes at once. The two buttons send acceptRelationship or rejectRelationship through
 * relationshipRepository with those ids. Success closes the screen, while a failure or missing ids
 * shows an alert whose OK button closes it.
 */
package mom.social.socialmom.feature.Friends

import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import mom.social.socialmom.Model.Branch.InvitationDeepLink
import mom.social.socialmom.R
import mom.social.socialmom.Utilities.Extensions.getSafeColor
import mom.social.socialmom.Utilities.Extensions.nonBlankOrNull
import mom.social.socialmom.Utilities.Extensions.setNetworkImageOrDefault
import mom.social.socialmom.core.Networking.Errors.NetworkErrors
import mom.social.socialmom.core.platform.BaseActivity
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi
import org.jetbrains.anko.alert

class InviteeRelationshipActivity : BaseActivity() {
    /**
     * With an empty body, the system back key does not close this screen. The finish calls after a
     * server response or dialog are how it closes.
     */
    override fun onBackPressed() {
        // does nothing
    }

    /**
     * These four stay null until onCreate parses a deep link. acceptFriend and refuseFriend check
     * the ids before use.
     */
    private var inviterId: String? = null
    private var relationshipId: String? = null
    private var inviterName: String? = null
    private var inviterPictureUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invitee_relationship)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        // Tints the back arrow with colorPrimary. SRC_ATOP keeps the arrow shape and replaces its
        // colour.
        val upArrow = resources.getDrawable(R.drawable.ic_arrow_back_black_24dp, theme)
        upArrow.setColorFilter(resources.getSafeColor(R.color.colorPrimary, theme), PorterDuff.Mode.SRC_ATOP)
        supportActionBar?.setHomeAsUpIndicator(upArrow)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        findViewById<AppCompatButton>(R.id.addFriendButton).setOnClickListener { acceptFriend() }
        findViewById<AppCompatButton>(R.id.refuseFriendButton).setOnClickListener { refuseFriend() }

        val preferences = getSharedPreferences("DeepLinking", Context.MODE_PRIVATE)
        val dataString = preferences.getString("InvitationDeepLink", "")
        val deepLink = InvitationDeepLink.fromString(dataString ?: "")
        // The stored link is removed whether or not it parsed, so each saved invitation is shown
        // at most once and a bad value is not retried on the next launch.
        preferences.edit().remove("InvitationDeepLink").apply()
        if (deepLink != null) {
            inviterId = deepLink.inviterId
            relationshipId = deepLink.relationshipId
            inviterName = deepLink.inviterName
            inviterPictureUrl = deepLink.inviterProfilePictureUrl

            // Binding data to the UI
            findViewById<TextView>(R.id.invitationMessageLabel).text = getString(R.string.contactInviteeConfirmRelationshipMessage, deepLink.inviterName)
            // The inviter name fills a placeholder in both the message and the accept button's
            // text.
            findViewById<AppCompatButton>(R.id.addFriendButton).text = getString(R.string.addInviterFriendButtonTitle, deepLink.inviterName)
            // A blank picture URL becomes null here, so the default profile image is shown
            // instead.
            findViewById<ImageView>(R.id.inviterProfilePictureImageView).setNetworkImageOrDefault(deepLink.inviterProfilePictureUrl.nonBlankOrNull(), R.drawable.content_profile_default)
        } else {
            finish()
        }
    }

    private fun acceptFriend() {
        // This check is what makes the !! calls below non-throwing. Without both ids, the user
        // gets an explanatory alert instead of a request.
        if (inviterId != null && relationshipId != null) {
            relationshipRepository
                    .acceptRelationship(relationshipId!!, inviterId!!) successUi {
                finish()
            } failUi { exception -> alert(exception.message ?: NetworkErrors.unknownException.message ?: "") {
                positiveButton(android.R.string.ok) { finish() }
            }.show() }
        } else {
            alert(getString(R.string.missingInvitationParametersForAcceptance)) {
                positiveButton(android.R.string.ok) { finish() }
            }.show()
        }
    }

    private fun refuseFriend() {
        // Mirrors acceptFriend but calls rejectRelationship and uses the refusal-specific
        // missing-parameters message.
        if (inviterId != null && relationshipId != null) {
            relationshipRepository
                    .rejectRelationship(relationshipId!!, inviterId!!) successUi {
                finish()
            } failUi { exception -> alert(exception.message ?: NetworkErrors.unknownException.message ?: "") {
                positiveButton(android.R.string.ok) { finish() }
            }.show() }
        } else {
            alert(getString(R.string.missingInvitationParametersForRefusal)) {
                positiveButton(android.R.string.ok) { finish() }
            }.show()
        }
    }
}
