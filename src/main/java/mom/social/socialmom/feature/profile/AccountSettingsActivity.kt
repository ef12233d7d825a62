/*
 * Account settings screen where the user edits email, phone and optionally password, logs out,
 * asks to delete the account, resends the email confirmation and starts profile verification.
 * onCreate fills the fields from userPreference and attaches a listener to each control. The
 * toolbar save item runs onSave, which checks phone, email and password in that order; save then
 * compares each field with the stored value and sends only the changed ones through
 * accountRepository.editAccount. Network results come back in Kovenant successUi/failUi callbacks
 * on the UI thread. Failures are reported through showFailure, and one progress dialog is tracked
 * in fullscreenActivityIndicator so show and hide calls don't stack.
 */
package mom.social.socialmom.feature.profile

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import kotlin.collections.hashMapOf

import mom.social.socialmom.R
import mom.social.socialmom.Model.Common.Constants
import mom.social.socialmom.Model.Profile.Badge
import mom.social.socialmom.Model.Profile.Gender
import mom.social.socialmom.Model.Session.UserAccount
import mom.social.socialmom.Utilities.Extensions.getSafeColor
import mom.social.socialmom.core.Networking.Errors.NetworkErrors
import mom.social.socialmom.core.data.account.ProfileVerificationStatus
import mom.social.socialmom.core.platform.AnalyticsManager
import mom.social.socialmom.core.platform.BaseActivity
import mom.social.socialmom.feature.SplashActivity
import mom.social.socialmom.feature.momface.MomfaceActivity

import net.rimoto.intlphoneinput.IntlPhoneInput

import nl.komponents.kovenant.ui.alwaysUi
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

import org.jetbrains.anko.alert
import org.jetbrains.anko.indeterminateProgressDialog

class AccountSettingsActivity : BaseActivity() {

    /**
     * Reports this screen to analytics as the account settings location.
     */
    override val location: AnalyticsManager.Companion.LOCATION
        get() = AnalyticsManager.Companion.LOCATION.SETTINGS_ACCOUNT

    /**
     * Counts admin-button taps made by a supermom or admin; onResume resets it to zero, so the
     * taps must all happen within one foreground visit.
     */
    private var counter: Int = 0
    /**
     * Holds the open progress dialog, or null when none is showing; showActivityIndicator checks
     * it to avoid a second dialog, and hideActivityIndicator dismisses and clears it.
     */
    private var fullscreenActivityIndicator: ProgressDialog? = null

    override fun onResume() {
        super.onResume()
        counter = 0
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {


        // Only the verification screen's result, started with EDIT_PROFILE, is handled here;
        // resultCode and data are ignored and the verify row is recomputed from stored
        // preferences, while every other request code goes to the base class.
        when (requestCode) {
            Constants.ACTIVITY_RESULT.EDIT_PROFILE -> {
                setVerifyVisibility()
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_settings)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        // SRC_ATOP keeps the arrow's shape and paints it in colorPrimary.
        val backArrow = resources.getDrawable(R.drawable.ic_arrow_back_black_24dp, theme).apply {
            setColorFilter(
                    resources.getSafeColor(R.color.colorPrimary, theme), PorterDuff.Mode.SRC_ATOP)
        }

        supportActionBar?.setHomeAsUpIndicator(backArrow)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.accountSettingsActivityTitle)


        // Logout clears the session through the repository and opens the splash screen;
        // finishAffinity then closes this activity and every activity below it in the task, so
        // back cannot return to a logged-in screen.
        findViewById<TextView>(R.id.logoutButton).setOnClickListener {
            analyticsManager.trackCustomEvent("ACCOUNT_SETTINGS_LOGOUT")
            accountRepository.logout()
            val intent = Intent(this, SplashActivity::class.java)
            startActivity(intent)
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            finishAffinity()
        }

        // The phone widget's inner EditText is looked up by its own id so its focus can recolour
        // the separate phone_hint label: accent while focused, hint colour otherwise.
        findViewById<IntlPhoneInput>(R.id.phone_layout).findViewById<EditText>(R.id.intl_phone_edit__phone).setOnFocusChangeListener({ _, hasFocus ->
            val hintColor = if (hasFocus) resources.getSafeColor(R.color.colorAccent, theme)
            else resources.getSafeColor(R.color.contentHintColor, theme)
            findViewById<TextView>(R.id.phone_hint).setTextColor(hintColor)
        })

        findViewById<FrameLayout>(R.id.verify_account).apply {
            setOnClickListener {
                analyticsManager.trackCustomEvent("ACCOUNT_SETTINGS_GET_VERIFIED")
                val intent = Intent(this@AccountSettingsActivity, MomfaceActivity::class.java)
                // Started for a result so onActivityResult can refresh the verify row when the
                // user comes back.
                startActivityForResult(intent, Constants.ACTIVITY_RESULT.EDIT_PROFILE)
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)

            }

        }

        // Repeated taps by a supermom or admin switch on admin mode
        findViewById<View>(R.id.admin_button).apply {
            setOnClickListener {
                if (userPreference.userProfile.isSupermomOrAdmin) {
                    // Each tap adds one; on the sixth tap counter exceeds 5 and admin mode
                    // switches on with a toast, and later taps do nothing more because adminMode
                    // is already true.
                    counter++
                    if (counter > 5 && !userPreference.adminMode) {
                        userPreference.adminMode = true
                        Toast.makeText(this@AccountSettingsActivity, "Admin Mode Enabled", Toast.LENGTH_LONG).show()
                    }
                }
            }
        }


        findViewById<FrameLayout>(R.id.changePassword).setOnClickListener {
            // Toggle: a visible password field is hidden and the label goes back to the
            // change-password text; a hidden one is shown and the label offers to cancel. onSave
            // and save read this same visibility to decide whether a password is checked and sent.
            val changePasswordLabel = if (findViewById<TextInputLayout>(R.id.passwordTextInput).visibility == View.VISIBLE) {
                getString(R.string.accountSettingsChangePassword)
            } else {
                getString(R.string.accountSettingsCancelPasswordChange)
            }

            findViewById<TextView>(R.id.change_password_text).text = changePasswordLabel
            val textInputLayoutVisibility = if (findViewById<TextInputLayout>(R.id.passwordTextInput).visibility == View.VISIBLE) {
                View.GONE
            } else {
                View.VISIBLE
            }
            findViewById<TextInputLayout>(R.id.passwordTextInput).visibility = textInputLayoutVisibility

        }

        findViewById<TextView>(R.id.requestDeleteAccountButton).apply {
            setOnClickListener {
                analyticsManager.trackCustomEvent("ACCOUNT_SETTINGS_DELETE")
                val intent = Intent(this@AccountSettingsActivity, DeleteAccountActivity::class.java)
                startActivity(intent)
            }
        }

        findViewById<FrameLayout>(R.id.resend_verification_button).setOnClickListener {

            // Disabled and dimmed after one tap and re-enabled only if the request fails, so one
            // visit sends at most one successful request.
            findViewById<FrameLayout>(R.id.resend_verification_button).isEnabled = false
            findViewById<FrameLayout>(R.id.resend_verification_button).alpha = 0.5f
            // On success the dialog names the stored email and the button stays disabled.
            accountRepository.resendVerificationEmail().successUi {
                showMessage(getString(R.string.success),
                        getString(R.string.confirm_email_sent, userPreference.userEmail),
                        getString(R.string.ok),
                        null)
            }.failUi {
                findViewById<FrameLayout>(R.id.resend_verification_button).isEnabled = true
                findViewById<FrameLayout>(R.id.resend_verification_button).alpha = 1f
                showFailure(it)
            }
        }
        // An unconfirmed email puts the rationale as an error on the field and shows the resend
        // button; a confirmed one clears the error and hides the button.
        findViewById<TextInputEditText>(R.id.emailEditText).apply {
            setText(userPreference.userEmail)
            error = if (userPreference.emailConfirmed) {
                this@AccountSettingsActivity.findViewById<FrameLayout>(R.id.resend_verification_button).visibility = View.GONE
                null
            } else {
                this@AccountSettingsActivity.findViewById<FrameLayout>(R.id.resend_verification_button).visibility = View.VISIBLE
                getString(R.string.verify_email_rationale)
            }
        }

        // setNumber may throw on a stored number the widget cannot take; the exception is caught
        // and reported as a POTENTIAL_CRASH analytics event carrying the number, so the screen
        // still opens.
        userPreference.userPhone?.let { number ->
            try {
                findViewById<IntlPhoneInput>(R.id.phone_layout).setNumber(number)
            } catch (e: Exception) {
                val metaData = hashMapOf<String, String?>(
                        "FAILURE" to "Phone Layout Crash Account Settings: ${number}",
                        "PHONE" to number
                )
                analyticsManager.trackCustomEvent("POTENTIAL_CRASH", metaData)
            }
        }

        // The verify row's visibility depends only on stored profile data, so it is set after the
        // fields and again whenever the verification screen returns.
        setVerifyVisibility()

    }

    /**
     * Rules, in order: male profiles never see the row; a status other than notSubmitted or valid
     * hides it; notSubmitted shows it; valid shows it only while the verified badge is missing.
     * The when's empty else has nothing to handle, because the outer check already leaves only
     * those two states.
     */
    private fun setVerifyVisibility() {
        if (userPreference.userProfile.gender == Gender.male) {
            findViewById<FrameLayout>(R.id.verify_account).apply {
                visibility = View.GONE
            }
            return
        }

        if (userPreference.profileVerification != ProfileVerificationStatus.notSubmitted && userPreference.profileVerification != ProfileVerificationStatus.valid) {
            findViewById<FrameLayout>(R.id.verify_account).apply {
                visibility = View.GONE
            }
        } else {

            when (userPreference.profileVerification) {
                ProfileVerificationStatus.notSubmitted -> {
                    findViewById<FrameLayout>(R.id.verify_account).apply {
                        visibility = View.VISIBLE
                    }
                }
                ProfileVerificationStatus.valid -> {
                    findViewById<FrameLayout>(R.id.verify_account).apply {
                        // Comparing with != true treats a null badge list as lacking the badge, so
                        // the row is shown.
                        visibility = if (userPreference.userProfile.userBadges?.contains(Badge.verified) != true) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    }
                }
                else -> {
                }
            }
        }
    }


    /**
     * Dismisses any open progress dialog before the activity is torn down, so it isn't left
     * attached to a destroyed window.
     */
    override fun onDestroy() {
        hideActivityIndicator()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        // save_menu supplies the saveMenuOption item handled in onOptionsItemSelected.
        menuInflater.inflate(R.menu.save_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow acts as back.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.saveMenuOption -> {
                onSave()
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Each failing check shows its own message and returns without saving; a passing check clears
     * its earlier error, so stale messages go away on the next attempt.
     */
    private fun onSave() {

        if (!findViewById<IntlPhoneInput>(R.id.phone_layout).isValid) {
            findViewById<TextView>(R.id.phone_error).visibility = View.VISIBLE
            return
        } else {
            findViewById<TextView>(R.id.phone_error).visibility = View.GONE
        }

        val email = findViewById<TextInputEditText>(R.id.emailEditText).text.toString().trim()
        val phone = findViewById<IntlPhoneInput>(R.id.phone_layout).number

        // The UserAccount is built only to run validateEmailFormat on the trimmed address.
        val updatedUserAccount = UserAccount("", email, phone)
        if (!UserAccount.validateEmailFormat(updatedUserAccount.emailAddress)) {

            findViewById<TextInputLayout>(R.id.emailTextInput).apply {
                error = "Please enter a valid Email"
            }
            return
        } else {
            findViewById<TextInputLayout>(R.id.emailTextInput).apply {
                error = null
            }
        }

        // Password rules apply only while the password field is showing; a hidden field skips both
        // checks below.
        val checkPassword = findViewById<TextInputLayout>(R.id.passwordTextInput).visibility == View.VISIBLE

        val passwordLength = findViewById<TextInputEditText>(R.id.passwordEditText).text?.length ?: 0

        val password = findViewById<TextInputEditText>(R.id.passwordEditText).text.toString()

        // A visible but empty password field shows the password_mismatch alert and stops without
        // saving.
        if (checkPassword && passwordLength == 0) {

            val message = getString(R.string.password_mismatch)
            alert(message, "") {
                positiveButton(android.R.string.ok) {
                }
            }.show()

        } else {


            // A non-empty password must pass validatePasswordStrength; otherwise the weak-password
            // alert appears and nothing is sent.
            if (checkPassword && passwordLength > 0 && !UserAccount.validatePasswordStrength(password)) {
                val message = getString(R.string.accountSettingsWeakPassword)
                alert(message) {
                    positiveButton(android.R.string.ok) { }
                }.show()
                return
            }

            save()
        }
    }

    /**
     * Fields equal to the stored values become null, so only changes reach editAccount. Example:
     * email unchanged, password field hidden, phone changed gives editAccount(newPhone, null,
     * null). If all three are null the screen closes without a request. Success dismisses the
     * dialog and closes; failure dismisses it and shows an alert, leaving the screen open for
     * another try.
     */
    fun save() {

        var email: String? = findViewById<TextInputEditText>(R.id.emailEditText).text.toString().trim()
        var password: String? = if (findViewById<TextInputLayout>(R.id.passwordTextInput).visibility == View.VISIBLE) {
            findViewById<TextInputEditText>(R.id.passwordEditText).text.toString()
        } else {
            null
        }
        val phone = findViewById<IntlPhoneInput>(R.id.phone_layout).number

        //reset email, password, phone to null if unchanged or empty
        if (email == userPreference.userEmail ?: "") {
            email = null
        }
        // An empty password means no change; onSave already blocks this case when the field is
        // visible, but save is public and can be called directly.
        if (password == "") {
            password = null
        }

        val updatedPhone = if (phone == userPreference.userPhone ?: "") {
            null
        } else {
            phone
        }

        if (email == null && password == null && updatedPhone == null) {
            finish()
            return
        }

        showActivityIndicator()
        accountRepository.editAccount(updatedPhone, email, password).successUi {
            hideActivityIndicator()
            finish()
        }.failUi {
            hideActivityIndicator()
            showFailure(it)
        }
    }

    private fun showFailure(error: Exception) {
        // A failure can arrive after the user has left, so no alert is shown once the activity is
        // finishing or destroyed.
        if (!isDestroyed && !isFinishing) {
            // Uses the exception's message, then the generic unknown-error message, then an empty
            // string.
            val message = error.message ?: NetworkErrors.unknownException.message ?: ""
            alert(message, getString(R.string.loginActivityLoginFailedTitle)) {
                positiveButton(android.R.string.ok) { }
            }.show()
        }
    }

    private fun showActivityIndicator() {
        // Only one dialog at a time; calls made while one is showing do nothing.
        if (fullscreenActivityIndicator != null) {
            return
        }

        indeterminateProgressDialog(getString(R.string.loading)) {
            setCanceledOnTouchOutside(false)
            // Outside touches cannot dismiss the dialog, but cancelling it with back closes the
            // whole screen.
            setOnCancelListener {
                finish()
            }
        }.apply {
            fullscreenActivityIndicator = this
        }
    }

    private fun hideActivityIndicator() {
        // Does nothing when no dialog exists; clearing the field lets the next
        // showActivityIndicator open a new one.
        fullscreenActivityIndicator?.dismiss()
        fullscreenActivityIndicator = null
    }
}
