/*
 * Deletes the user's account once they enter a reason and retype a random five-digit code shown on
 * screen. The button handler checks both inputs, then sends the reason through contactAdmin; only
 * when that request succeeds is deleteAccount called, the two being chained with bind. On success
 * the chat connection is dropped and a message box is shown, whose callback logs out, opens
 * SplashActivity and closes the task's activities. A failure in either request ends in a snackbar
 * with the error text.
 */
package mom.social.socialmom.feature.profile

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar

import java.util.Random

import javax.inject.Inject

import mom.social.socialmom.R
import mom.social.socialmom.Service.Chat.ChatInterface
import mom.social.socialmom.SocialMomApplication
import mom.social.socialmom.Utilities.Extensions.getSafeColor
import mom.social.socialmom.Utilities.MessageBox
import mom.social.socialmom.core.Networking.Errors.NetworkErrors
import mom.social.socialmom.core.platform.AnalyticsManager.Companion.LOCATION
import mom.social.socialmom.core.platform.BaseActivity
import mom.social.socialmom.feature.SplashActivity

import com.google.android.material.snackbar.Snackbar

import nl.komponents.kovenant.functional.bind
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

import org.jetbrains.anko.startActivity
import org.joda.time.DateTime

class DeleteAccountActivity : BaseActivity() {
    /**
     * Filled by appComponent.inject in onCreate, so it must not be read before that call; it is
     * only used after a successful deletion.
     */
    @Inject
    lateinit var chatInterface: ChatInterface

    override val location: LOCATION
        get() = LOCATION.ACCOUNT_DELETE

    /**
     * nextInt(89999) yields 0..89998, so the code is always five digits, from 10000 to 99998. A
     * new code is drawn each time the activity instance is created.
     */
    private val deleteAccountConfirmationCode = (10000 + Random().nextInt(99999 - 10000)).toString()

    /**
     * The toolbar's up arrow acts like the back button; other items go to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem) =
            if (item.itemId == android.R.id.home) {
                onBackPressed()
                true
            } else {
                super.onOptionsItemSelected(item)
            }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delete_account)
        (application as SocialMomApplication).appComponent.inject(this)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        //Tint the back arrow with the primary color
        val upArrow = resources.getDrawable(R.drawable.ic_arrow_back_black_24dp, theme)
        upArrow.setColorFilter(resources.getSafeColor(R.color.colorPrimary, theme), PorterDuff.Mode.SRC_ATOP)
        supportActionBar?.apply {
            setHomeAsUpIndicator(upArrow)
            setDisplayHomeAsUpEnabled(true)
            title = getString(R.string.deleteAccountActivityTitle)
        }

        // The code is displayed so the user has to type it back before deletion can run.
        findViewById<TextView>(R.id.deleteAccountConfirmationCodeTextView).text = deleteAccountConfirmationCode
        findViewById<AppCompatButton>(R.id.executeDeleteAccountButton).setOnClickListener {
            // Both inputs are trimmed, so surrounding spaces do not fail the checks below: " 12345
            // " matches a code of 12345.
            val deleteReason = findViewById<EditText>(R.id.deleteAccountReasonEditText).text.trim()
            val confirmationCode = findViewById<EditText>(R.id.deleteAccountConfirmationCodeEditText).text.trim()
            // The reason is checked before the code, so a blank reason is reported even when the
            // code is also wrong.
            if (deleteReason.isBlank()) {
                MessageBox.show(this, getString(R.string.accountDeletionMessageEmpty))
                return@setOnClickListener
            }
            if (confirmationCode.toString() != deleteAccountConfirmationCode) {
                MessageBox.show(this, getString(R.string.accountDeletionCodeInvalid))
                return@setOnClickListener
            }
            val userDisplayName = userPreference.userProfile.usernameOrDisplayName
            val userEmail = userPreference.userEmail
            // Without a stored email the tap does nothing: no request is sent and no message is
            // shown.
            if (userEmail != null) {
                analyticsManager.trackCustomEvent("ACCOUNT_SETTINGS_DELETE_CONFIRM")
                accountRepository
                        .contactAdmin(userDisplayName, userEmail, null, DateTime.now(), "User Account Deleted", deleteReason.toString())
                        .bind {
                            // Runs only after contactAdmin resolves; if contactAdmin fails,
                            // deleteAccount is never called and failUi receives that first error.
                            accountRepository.deleteAccount()
                        }
                        .successUi {
                            chatInterface.disconnect()
                            // Logout and navigation happen in the message box callback, not
                            // directly here, so the user sees the confirmation before leaving.
                            MessageBox.show(this, getString(R.string.accountDeletionSuccessful)) {
                                accountRepository.logout()
                                startActivity<SplashActivity>()
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                                // Closes this activity and the ones below it in the task, leaving
                                // SplashActivity as the only screen reachable with back.
                                finishAffinity()
                            }
                        }
                        .failUi {
                            val rootView = findViewById<View>(android.R.id.content) as? ViewGroup
                            // The snackbar is attached to the first child of the content view; the
                            // text falls back to the unknown-exception message, then to an empty
                            // string.
                            Snackbar.make(rootView?.getChildAt(0)!!, it.message ?: NetworkErrors.unknownException.message ?: "", Snackbar.LENGTH_LONG).show()
                        }
            }
        }
    }
}
