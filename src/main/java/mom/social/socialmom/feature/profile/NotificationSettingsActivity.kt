/*
 * Shows per-type notification toggles before Android O. On O and later it sends the user to the
 * system's app notification settings and closes itself. onCreate triggers loadSettings, which
 * fetches UserSettings from accountRepository, keeps them in settings and sets eleven switches
 * from them. The save menu item calls saveSettings, which reads the same switches back into a
 * NotificationTypes, writes it into the kept settings and sends them with configureSettings. Both
 * calls show a progress dialog that closes the screen if it is cancelled, and any failure shows an
 * alert whose OK button also closes the screen.
 */
package mom.social.socialmom.feature.profile

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.widget.Switch

import mom.social.socialmom.Model.Profile.Settings.NotificationTypes
import mom.social.socialmom.Model.Profile.Settings.UserSettings
import mom.social.socialmom.R
import mom.social.socialmom.Utilities.Extensions.setTitle
import mom.social.socialmom.core.Networking.Errors.NetworkErrors
import mom.social.socialmom.core.platform.AnalyticsManager
import mom.social.socialmom.core.platform.BaseActivity

import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

import org.jetbrains.anko.alert
import org.jetbrains.anko.indeterminateProgressDialog

class NotificationSettingsActivity : BaseActivity() {

    /**
     * Holds the object from the last successful load and stays null until then. saveSettings
     * changes and resends this same object rather than building a new one.
     */
    var settings: UserSettings? = null

    /**
     * The screen location that BaseActivity reports for analytics.
     */
    override val location: AnalyticsManager.Companion.LOCATION get() = AnalyticsManager.Companion.LOCATION.SETTINGS_NOTIFICATIONS

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O on, notification settings are handled by the system screen
            val intent: Intent = Intent()
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            startActivity(intent)
            // Finishing right after starting the system screen means the layout is never inflated
            // on O and later, and back navigation does not return here.
            finish()
        } else {
            setContentView(R.layout.activity_notification_settings)
            setTitle(R.string.notificationSettingsTitle, R.color.colorAccent)
            loadSettings()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.save_menu, menu)
        // Returning true makes the inflated save item show in the menu.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.saveMenuOption -> {
                saveSettings()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    fun loadSettings() {
        val dialog = indeterminateProgressDialog(getString(R.string.loading)) {
            setCanceledOnTouchOutside(false)
            // Cancelling the dialog with back closes the screen, because nothing useful can show
            // without loaded settings.
            setOnCancelListener { finish() }
        }
        accountRepository.loadUserSettings() successUi { userSettings ->
            dialog.dismiss()
            settings = userSettings
            // If notificationSettings or notificationTypes is null, the switches keep their layout
            // defaults, but settings is still stored.
            userSettings.notificationSettings?.notificationTypes?.let { notificationTypes ->
                findViewById<Switch>(R.id.newNeighbourSwitch).isChecked = notificationTypes.newNeighbour
                findViewById<Switch>(R.id.friendRequestSwitch).isChecked = notificationTypes.newRelationship
                findViewById<Switch>(R.id.newPostSwitch).isChecked = notificationTypes.contentCreated
                findViewById<Switch>(R.id.likeReceivedSwitch).isChecked = notificationTypes.contentLiked
                findViewById<Switch>(R.id.newCommentSwitch).isChecked = notificationTypes.commentCreated
                findViewById<Switch>(R.id.newEventSwitch).isChecked = notificationTypes.eventCreated
                findViewById<Switch>(R.id.editEventSwitch).isChecked = notificationTypes.eventEdited
                findViewById<Switch>(R.id.participantEventSwitch).isChecked = notificationTypes.eventParticipantsChanged
                findViewById<Switch>(R.id.chatSwitch).isChecked = notificationTypes.chatMessageReceived
                findViewById<Switch>(R.id.remindersSwitch).isChecked = notificationTypes.reminders
                findViewById<Switch>(R.id.nurturingSwitch).isChecked = notificationTypes.nurturing
            }
        } failUi { ex ->
            dialog.dismiss()
            // The message falls back from the exception's message to the shared unknown-error
            // message, then to an empty string, so alert always gets non-null text.
            val message = ex.message ?: NetworkErrors.unknownException.message ?: ""
            alert(message) {
                positiveButton(android.R.string.ok) {
                    finish()
                }
            }.show()
        }
    }

    fun saveSettings() {
        val s = settings
        if (s != null) {
            val dialog = indeterminateProgressDialog(getString(R.string.loading)) {
                setCanceledOnTouchOutside(false)
                setOnCancelListener { finish() }
            }
            // The switch-to-field mapping must mirror loadSettings. For example,
            // friendRequestSwitch maps to newRelationship and newPostSwitch maps to
            // contentCreated.
            val notificationTypes = NotificationTypes(
                chatMessageReceived = findViewById<Switch>(R.id.chatSwitch).isChecked,
                newNeighbour = findViewById<Switch>(R.id.newNeighbourSwitch).isChecked,
                newRelationship = findViewById<Switch>(R.id.friendRequestSwitch).isChecked,
                contentCreated = findViewById<Switch>(R.id.newPostSwitch).isChecked,
                contentLiked = findViewById<Switch>(R.id.likeReceivedSwitch).isChecked,
                commentCreated = findViewById<Switch>(R.id.newCommentSwitch).isChecked,
                eventCreated = findViewById<Switch>(R.id.newEventSwitch).isChecked,
                eventEdited = findViewById<Switch>(R.id.editEventSwitch).isChecked,
                eventParticipantsChanged = findViewById<Switch>(R.id.participantEventSwitch).isChecked,
                reminders = findViewById<Switch>(R.id.remindersSwitch).isChecked,
                nurturing = findViewById<Switch>(R.id.nurturingSwitch).isChecked
            )
            // Because of the safe call, when notificationSettings is null the assignment is
            // skipped and the settings are sent as they were loaded.
            s.notificationSettings?.notificationTypes = notificationTypes
            accountRepository.configureSettings(s) successUi {
                dialog.dismiss()
                // The screen closes only after the save call succeeds.
                finish()
            } failUi { ex ->
                dialog.dismiss()
                val message = ex.message ?: NetworkErrors.unknownException.message ?: ""
                alert(message) {
                    positiveButton(android.R.string.ok) {
                        finish()
                    }
                }.show()
            }
        } else {
            // Nothing was loaded, so there is nothing to save and the screen just closes.
            finish()
        }
    }
}
