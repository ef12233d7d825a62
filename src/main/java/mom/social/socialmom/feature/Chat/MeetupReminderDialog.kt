/*
 * Shows a dialog where the user sets or removes a reminder for one meetup channel. configureView
 * fills in the meetup name and loads the reminder periods from an array resource into a spinner.
 * onCreate then preselects the current period, if any, and tracks the user's choice in
 * selectedChatPeriod. Each of the two buttons sends one result to the delegate with the channel id
 * and then closes the dialog: null to remove the reminder, or the tracked period to set it.
 */
package mom.social.socialmom.feature.Chat

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import mom.social.socialmom.Model.Chat.ChatReminderPeriod
import mom.social.socialmom.R

class MeetupReminderDialog(
    context: Context,
    val delegate: MeetupReminderSelectionDelegate,
    val channelId: String,
    val meetupName: String,
    val reminderPeriod: ChatReminderPeriod?
) : Dialog(context) {

    interface MeetupReminderSelectionDelegate {
        fun setReminder(channelId: String, reminderPeriod: ChatReminderPeriod?)
    }

    /**
     * Stays null until the spinner reports a selection, and returns to null when nothing is
     * selected.
     */
    private var selectedChatPeriod: ChatReminderPeriod? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_meetup_reminder)

        // This must run before setSelection below, because the spinner needs its adapter before a
        // position can be selected.
        configureView()

        if (reminderPeriod != null) {
            // The preselection uses the enum ordinal. It therefore lands on the right row only
            // while the enum's declaration order matches the row order that the when below maps.
            findViewById<Spinner>(R.id.reminderPeriodSpinner).setSelection(reminderPeriod.ordinal)
        }

        findViewById<Spinner>(R.id.reminderPeriodSpinner)
            .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Rows 0 to 5 map to the six periods from zero minutes to one hour. Any other
                // position gives null, which the set button would send the same way as a removal.
                selectedChatPeriod = when (position) {
                    0 -> ChatReminderPeriod.zeroMinutes
                    1 -> ChatReminderPeriod.fiveMinutes
                    2 -> ChatReminderPeriod.tenMinutes
                    3 -> ChatReminderPeriod.fifteenMinutes
                    4 -> ChatReminderPeriod.thirtyMinutes
                    5 -> ChatReminderPeriod.oneHour
                    else -> null
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                selectedChatPeriod = null
            }
        }

        findViewById<TextView>(R.id.removeReminderButton).setOnClickListener {
            delegate.setReminder(channelId, null)
            dismiss()
        }

        findViewById<AppCompatButton>(R.id.setReminderButton).setOnClickListener {
            delegate.setReminder(channelId, selectedChatPeriod)
            dismiss()
        }
    }

    private fun configureView() {
        findViewById<TextView>(R.id.meetupNameTextView).text = meetupName

        // The rows come from the meetupReminderPeriods array, so their order must match the
        // position mapping in onCreate.
        ArrayAdapter.createFromResource(
            context,
            R.array.meetupReminderPeriods,
            android.R.layout.simple_spinner_item
        ).also { adapter ->
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            findViewById<Spinner>(R.id.reminderPeriodSpinner).adapter = adapter
        }
    }

}
