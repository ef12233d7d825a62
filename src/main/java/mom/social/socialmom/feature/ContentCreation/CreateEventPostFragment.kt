/*
 * Drives the first step of creating an event, keeping the title, message, location, date-time and
 * capacity fields in step with the shared view model. Button taps open the Places autocomplete,
 * chain a date picker into a time picker, or step the capacity. Each path ends in a refresh method
 * that redraws one field from the view model. On save, validate copies the trimmed text into the
 * view model and checks the required fields before the advanced-mode flag is raised.
 */
package mom.social.socialmom.feature.ContentCreation

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import mom.social.socialmom.Model.Common.Constants
import mom.social.socialmom.Model.Common.LabelledDate
import mom.social.socialmom.Model.Common.Location
import mom.social.socialmom.R
import mom.social.socialmom.Utilities.EditTextSelectable
import mom.social.socialmom.Utilities.Extensions.nonBlankOrNull
import mom.social.socialmom.Utilities.Extensions.toMediumDateTimeString
import org.joda.time.DateTime

class CreateEventPostFragment : CreateContentFragment() {

    override val createContentType = Constants.CreateContentType.EVENT
    /**
     * Redraws the location label whenever the view model's location changes. It is registered in
     * initialize and removed in removeObservers, both against viewLifecycleOwner.
     */
    private val locationObserver = Observer<Location?> { refreshLocation() }

    companion object {
        /**
         * When true, a save that passes validation switches the view model into advanced mode
         * instead of calling the base save.
         */
        val allowRequirements = true
        private const val REQUEST_CODE_LOCATION = 1
        private const val PICK_HOME_LOCATION_PLACES_REQUEST = 2
    }

    override fun getLayoutRes(): Int = R.layout.activity_create_event

    override fun allowVideo(): Boolean = false

    override fun removeObservers() {
        super.removeObservers()
        viewModel?.location?.removeObservers(viewLifecycleOwner)
    }

    override fun initialize(view: View?) {
        super.initialize(view)
        if (view == null) {
            return
        }

        viewModel?.location?.observe(viewLifecycleOwner, locationObserver)
        // Events take one attachment, and allowVideo above also rules out video.
        viewModel?.maxPostAttachments = 1

        // Only the location button is looked up as nullable, so a layout may omit it, while the
        // date and capacity buttons must exist.
        view.findViewById<View?>(R.id.locationPickerButton)?.setOnClickListener { onLocationClick() }
        view.findViewById<View>(R.id.datePickerButton).setOnClickListener { chooseDate() }
        view.findViewById<View>(R.id.capacityUpButton).setOnClickListener {
            viewModel?.incrementCapacity()
            refreshCapacityValue()
        }

        view.findViewById<View>(R.id.capacityDownButton).setOnClickListener {
            viewModel?.decrementCapacity()
            refreshCapacityValue()
        }

        // Posted so that the text and labels are restored from the view model after the view is
        // laid out.
        view.post {
            requireView().findViewById<EditText>(R.id.titleTextView).setText(viewModel?.title)
            requireView().findViewById<EditTextSelectable>(R.id.messageTextView).setText(viewModel?.message)
            refreshCapacityValue()
            refreshDateTime()
        }
    }

    private fun refreshCapacityValue() {
        val capacity = viewModel?.capacityValue ?: 0
        // A capacity of 0, or no view model, shows the unlimited label; 12 shows "12".
        requireView().findViewById<TextView>(R.id.capacityTextView).text = if (capacity == 0) {
            getString(R.string.createEventActivityUnlimitedCapacity)
        } else {
            capacity.toString()
        }
    }

    override fun save() {
        // On success the advanced-mode flag is set. On failure, after validate's toast, the base
        // save runs.
        if (allowRequirements && validate()) {
            viewModel?.toggleAdvancedMode?.value = true
        } else {
            super.save()
        }
    }

    override fun validate(): Boolean {
        // The trimmed text is written to the view model before the checks, so it is kept even when
        // validation fails.
        viewModel?.message = requireView().findViewById<EditTextSelectable>(R.id.messageTextView).text.toString().trim()
        viewModel?.title = requireView().findViewById<EditText>(R.id.titleTextView).text.toString().trim()

        val bodyOk = viewModel?.message?.isNotEmpty() == true
        val titleOk = viewModel?.title?.isNotEmpty() == true
        val locationOk = viewModel?.location?.value != null
        val dateTimeOk = viewModel?.dateTime != null

        // Only the first failing check shows a toast, in the order message, title, location, date.
        // An empty message with no location reports only the message.
        when {
            !bodyOk -> Toast.makeText(context, this.getString(R.string.create_event_basic_required), Toast.LENGTH_LONG).show()
            !titleOk -> Toast.makeText(context, this.getString(R.string.create_event_title_required), Toast.LENGTH_LONG).show()
            !locationOk -> Toast.makeText(context, this.getString(R.string.create_event_location_required), Toast.LENGTH_LONG).show()
            !dateTimeOk -> Toast.makeText(context, this.getString(R.string.create_event_date_required), Toast.LENGTH_LONG).show()
        }
        return bodyOk && titleOk && locationOk && dateTimeOk
    }

    fun onLocationClick() {
        val activity = activity ?: return
        val fields = listOf(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG)
        val intent = Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields).build(activity)
        // The fullscreen autocomplete returns ID, name, address and coordinates, and its result
        // comes back through the activity-result callback with request code 2.
        startActivityForResult(intent, PICK_HOME_LOCATION_PLACES_REQUEST)
    }

    private fun refreshLocation() {
        val location = viewModel?.location?.value ?: return

        // Shows the display name when it is not blank, and otherwise falls back to the address.
        requireView().findViewById<TextView>(R.id.locationTextView).text =
                location.displayName.nonBlankOrNull() ?: location.address.nonBlankOrNull()
    }

    private fun chooseDate() {
        val date = viewModel?.dateTime?.time ?: DateTime.now()
        val onDateSetListener = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            // The picker's months are zero-based, Joda's start at 1
            chooseTime(DateTime(year, monthOfYear + 1, dayOfMonth, 0, 0))
        }
        activity?.let {
            // The picker opens on the stored date, or today. Joda's 1-based month becomes the
            // picker's 0-based month, so March, which is 3 in Joda, is 2 here.
            DatePickerDialog(it, onDateSetListener, date.year, date.monthOfYear - 1, date.dayOfMonth).show()
        }
    }

    private fun chooseTime(selectedDate: DateTime) {

        // The chosen day at 00:00 is held here until the time listener sets its hour and minute.
        // Cancelling the time picker leaves the stored date-time untouched.
        var tentativeDateTime = selectedDate
        val onTimeSetListener = TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
            tentativeDateTime = tentativeDateTime.hourOfDay().setCopy(hourOfDay)
            tentativeDateTime = tentativeDateTime.minuteOfHour().setCopy(minute)
            // Picking 14:30 stores the chosen day at 14:30 as a LabelledDate, with the other two
            // arguments null.
            viewModel?.dateTime = LabelledDate(tentativeDateTime, null, null)
            refreshDateTime()
        }

        // The picker starts at the stored time if one exists, otherwise at 00:00 of the chosen
        // day, in 24-hour mode.
        val date = viewModel?.dateTime?.time ?: selectedDate
        TimePickerDialog(activity, onTimeSetListener, date.hourOfDay, date.minuteOfHour, true).show()
    }

    private fun refreshDateTime() {
        val dateTime = viewModel?.dateTime
        // The label is cleared first, so it stays empty when there is no date-time or neither
        // branch below applies.
        requireView().findViewById<TextView>(R.id.dateTextView).text = null

        if (dateTime != null) {
            // A concrete time takes precedence and is shown as a medium date-time. The description
            // is used only when the time is null and the description is not blank.
            when {
                dateTime.time != null -> {
                    val parsedText = dateTime.time?.toMediumDateTimeString()
                    requireView().findViewById<TextView>(R.id.dateTextView).text = parsedText
                }

                dateTime.description.isNullOrBlank().not() -> {
                    requireView().findViewById<TextView>(R.id.dateTextView).text = dateTime.description
                }
            }
        }
        viewModel?.dateTime = dateTime
    }

}
