/*
 * Runs the screen for creating a chat meetup. It prefills a name and a language choice, then takes
 * a start date and a start time from two picker dialogs shown one after the other. The chosen
 * moment is kept in startTime until the create button reads it. A tap on that button checks that a
 * start time exists and is not in the past, then sends a createMeetupChannel operation through the
 * chat service. It closes the screen on success or shows an error message on failure.
 */
package mom.social.socialmom.feature.Chat

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.MenuItem
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar

import com.apg.mobile.roundtextview.RoundTextView
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.melvimex.disposer.disposeBy
import io.melvimex.disposer.onPause

import javax.inject.Inject

import mom.social.socialmom.Model.Chat.ChannelOperations
import mom.social.socialmom.R
import mom.social.socialmom.Service.Chat.ChatInterface
import mom.social.socialmom.Service.Chat.ChatService
import mom.social.socialmom.SocialMomApplication
import mom.social.socialmom.Utilities.Extensions.getSafeColor
import mom.social.socialmom.Utilities.MessageBox
import mom.social.socialmom.core.platform.AnalyticsManager
import mom.social.socialmom.core.platform.BaseActivity

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat

import segmented_control.widget.custom.android.com.segmentedcontrol.SegmentedControl

class CreateMeetupActivity : BaseActivity() {

    @Inject
    lateinit var chatInterface: ChatInterface
    private val chatService: ChatService?
        get() {
            return chatInterface.chatService
        }
    /**
     * Stays null until the user has finished both the date dialog and the time dialog. Cancelling
     * a dialog keeps the previous value.
     */
    private var startTime: DateTime? = null

    /**
     * Reports this screen to analytics as the chat create-meetup location.
     */
    override val location: AnalyticsManager.Companion.LOCATION
        get() {
            return AnalyticsManager.Companion.LOCATION.CHAT_CREATE_MEETUP
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_meetup)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        val upArrow: Drawable
        upArrow = resources.getDrawable(R.drawable.ic_arrow_back_black_24dp, theme)
        upArrow.setColorFilter(
            resources.getSafeColor(R.color.colorPrimary, theme), PorterDuff.Mode.SRC_ATOP
        )
        supportActionBar?.setHomeAsUpIndicator(upArrow)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.createMeetupActivityTitle)

        // Inject
        (application as SocialMomApplication).appComponent.inject(this)

        val languageSelector = findViewById<SegmentedControl>(R.id.meetupLanguageSelector)
        // Segment 0 starts selected, which the create handler maps to "en".
        languageSelector.selectedSegment = 0

        val userProfile = this.userPreference.userProfile

        findViewById<EditText>(R.id.meetupNameEditText).setText(
            getString(
                R.string.defaultMeetupName,
                userProfile.firstName
            )
        )
        findViewById<AppCompatButton>(R.id.changeMeetupTimeButton).setOnClickListener { chooseDate() }

        findViewById<RoundTextView>(R.id.createMeetupButton).setOnClickListener{
            analyticsManager.trackCustomEvent("CHAT_CREATE_MEETUP")
            // Only position 1 gives "fr". Every other position, including the default 0, gives
            // "en".
            val language = if (languageSelector.lastSelectedAbsolutePosition == 1) "fr" else "en"
            // Converting to UTC changes only the zone of the value sent to the channel operation.
            // The comparison below works on instants, so the result is the same in any zone.
            val startDate = this@CreateMeetupActivity.startTime?.toDateTime(DateTimeZone.UTC)
            // Two cases fall to the else branch with the same "no past meetups" message: no time
            // was chosen yet (startDate is null), or the time is already over.
            if (startDate != null && startDate >= DateTime.now()) {
                // Trimming makes an all-whitespace name count as empty, so it gets the default
                // name below.
                var name = findViewById<EditText>(R.id.meetupNameEditText).text.toString().trim()

                if (name.isEmpty()) {
                    name =
                        getString(
                            R.string.defaultMeetupName,
                            userProfile.firstName ?: "?"
                        )
                }

                // The getter is re-evaluated on each access, so it is copied into a local val.
                // That allows a null check and a smart cast.
                val chatService = chatService
                if (chatService == null) {
                    MessageBox.show(
                        this@CreateMeetupActivity,
                        getString(R.string.errorCreatingMeetup)
                    )
                    return@setOnClickListener
                }

                // onError and onSuccess run on the main thread because of observeOn, so both can
                // touch the UI. The subscription is passed to disposeBy(onPause), which ties its
                // disposal to the pause event.
                chatService
                    .invoke(ChannelOperations.createMeetupChannel(language, startDate, name, null))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(
                        onError = {
                            MessageBox.show(
                                this@CreateMeetupActivity,
                                getString(R.string.errorCreatingMeetup)
                            )
                        },
                        onSuccess = {
                            this@CreateMeetupActivity.finish()
                        })
                    .disposeBy(onPause)

            } else {
                MessageBox.show(this@CreateMeetupActivity, getString(R.string.noPastMeetupsMessage))
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The toolbar's up arrow behaves like the back button.
        if (id == android.R.id.home) {
            this.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Starts the two-step choice. The date callback opens the time dialog, and only the time
     * callback writes startTime.
     */
    private fun chooseDate() {
        val now = DateTime.now()
        // The dialog counts months from 0 while Joda counts from 1, hence the -1 going in and the
        // +1 coming back. For March, Joda gives 3, the dialog gets 2, and the callback builds
        // month 2 + 1 = 3.
        val dialog =
            DatePickerDialog.newInstance({ view, year, monthOfYear, dayOfMonth ->
                chooseTime(DateTime(year, monthOfYear + 1, dayOfMonth, 0, 0))
            }, now.year, now.monthOfYear - 1, now.dayOfMonth)
        dialog.show(supportFragmentManager, "DatePickerDialog")
    }

    private fun chooseTime(selectedDate: DateTime) {
        val now = DateTime.now()
        // The dialog starts at the current hour and minute, and false turns off 24-hour mode. The
        // seconds value from the callback is ignored, so startTime always has zero seconds.
        val dialog = TimePickerDialog.newInstance({ view, hourOfDay, minute, second ->
            startTime = DateTime(
                selectedDate.year,
                selectedDate.monthOfYear,
                selectedDate.dayOfMonth,
                hourOfDay,
                minute
            )
            // Shows the chosen moment in the medium date-time format, so the user can check it
            // before creating.
            findViewById<TextView>(R.id.meetupDateTimeTextView)!!.text =
                startTime?.toString(DateTimeFormat.mediumDateTime())
        }, now.hourOfDay, now.minuteOfHour, false)

        dialog.show(supportFragmentManager, "TimePickerDialog")
    }
}
