/*
 * Runs the screen for composing an offer post with a title, price, phone number, message, a single
 * attachment and a location chosen through the Google Places autocomplete screen. The location
 * picker is launched with a request code, and the view model's location LiveData fills the
 * location field whenever it changes. In edit mode the stored title, price and phone are put back
 * into their fields. Before submit, validate copies every field into the view model, and only the
 * message is required.
 */
package mom.social.socialmom.feature.ContentCreation

import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode

import kotlinx.android.synthetic.main.activity_create_offer.*
import kotlinx.android.synthetic.main.activity_create_offer.view.*

import mom.social.socialmom.Model.Common.Constants
import mom.social.socialmom.R
import mom.social.socialmom.Utilities.Extensions.nonBlankOrNull

class CreateOfferPostFragment : CreateContentFragment() {
    override val createContentType: Constants.CreateContentType
        get() = Constants.CreateContentType.OFFER

    override fun initialize(view: View?) {
        super.initialize(view)

        if (view == null) {
            return
        }

        viewModel?.location?.observe(viewLifecycleOwner) {
            refreshLocation()
        }

        // Offer posts are limited to one attachment.
        viewModel?.maxPostAttachments = 1

        view.locationPickerButton?.setOnClickListener {
            onLocationClick()
        }

        // Bind values if editing
        if (viewModel?.contentToEdit != null) {
            // Posting to the view's queue defers filling the fields until after initialize has
            // returned.
            view.post {
                priceEditText.setText(viewModel?.price, TextView.BufferType.EDITABLE)
                phoneEditText.setText(viewModel?.phoneNumber, TextView.BufferType.EDITABLE)
                titleTextView.setText(viewModel?.title, TextView.BufferType.EDITABLE)
            }
        }
    }

    override fun validate(): Boolean {
        viewModel?.message = messageTextView.text?.toString()?.trim()?.toString()
        viewModel?.title = titleTextView.text?.toString()?.trim()?.toString()
        viewModel?.price = priceEditText.text?.toString()
        viewModel?.phoneNumber = phoneEditText?.text.toString()

        val hasPostMessage = viewModel?.message?.isNotEmpty() == true

        // Title, price and phone are stored but not checked, so an offer with only a message
        // passes.
        return if (!hasPostMessage) {
            Toast.makeText(
                context,
                getString(R.string.create_content_required),
                Toast.LENGTH_LONG
            ).show()

            false
        } else {
            true
        }
    }

    fun onLocationClick() {
        val activity = activity ?: return
        // The autocomplete result is limited to the place's ID, name, address and coordinates.
        val fields = listOf(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG)
        val intent = Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields)
            .build(activity)
        // Request code 2 tags this result so it can be told apart from other activity results.
        startActivityForResult(intent, PICK_HOME_LOCATION_PLACES_REQUEST)
    }

    private fun refreshLocation() {
        viewModel?.location?.value?.let { place ->
            locationTextView.setText(place.displayName.nonBlankOrNull() ?: place.address.nonBlankOrNull())
        }
    }

    /**
     * Offer posts do not accept video attachments.
     */
    override fun allowVideo(): Boolean {
        return false
    }

    override fun getLayoutRes(): Int = R.layout.activity_create_offer

    companion object {
        private const val PICK_HOME_LOCATION_PLACES_REQUEST = 2
    }
}
