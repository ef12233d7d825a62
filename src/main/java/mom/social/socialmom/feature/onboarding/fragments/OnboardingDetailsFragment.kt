/*
 * Collects first name, last name, gender and home city during onboarding and writes each entry
 * straight into the user profile held by the activity-scoped OnboardingViewModel. Listeners set in
 * onCreateView push edits into that profile, and configureView pulls the profile back into the
 * fields on every resume. The city field opens a Places autocomplete overlay, whose result goes to
 * the hosting activity. The city text is refreshed whenever the view model's user is emitted. On
 * submit, validate runs first, and only then is submitUserDetails called; success moves on to the
 * family step.
 */
package mom.social.socialmom.feature.onboarding.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.google.android.material.textfield.TextInputLayout
import mom.social.socialmom.Model.Common.Constants
import mom.social.socialmom.Model.Profile.Gender
import mom.social.socialmom.R
import mom.social.socialmom.core.extension.hideKeyboard
import mom.social.socialmom.core.extension.observe
import mom.social.socialmom.core.platform.BaseActivity
import mom.social.socialmom.core.platform.BaseFragment
import mom.social.socialmom.feature.onboarding.OnboardingViewModel
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi
import java.util.Locale

class OnboardingDetailsFragment: BaseFragment() {

    /**
     * The view model is scoped to the hosting activity, so other screens asking that activity's
     * provider for it share this instance. It stays null when the host is not a BaseActivity, and
     * every use goes through ?., so input is then dropped.
     */
    var viewModel: OnboardingViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val baseActivity = activity as? BaseActivity
        viewModel = if (baseActivity != null) {
            val vm = ViewModelProvider(baseActivity, viewModelFactory).get(OnboardingViewModel::class.java)
            // On each emission of user, the city field is looked up in the activity's view tree,
            // filled with the location's display name, cleared of any error and the keyboard
            // hidden.
            vm.user.observe(this) { profile ->
                baseActivity.run {
                    this.findViewById<TextInputLayout>(R.id.city)?.let {
                        it.editText?.setText(profile?.location?.displayName, TextView.BufferType.NORMAL)
                        it.error = null
                        hideKeyboard(baseActivity)
                    }
                }
            }
            vm
        }else {
            null
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)

        // No separate form state is kept; each listener below edits the current user value in
        // place.
        rootView?.run {
            findViewById<View>(R.id.next)?.setOnClickListener {
                submit()
            }

            findViewById<View>(R.id.back)?.setOnClickListener {
                it.findNavController().popBackStack()
            }

            findViewById<TextInputLayout>(R.id.first_name)?.editText?.addTextChangedListener(object: TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    // No-op
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Every keystroke is copied, so the profile's first name tracks the field,
                    // including the echo when configureView sets the text.
                    viewModel?.user?.value?.firstName = s.toString()
                    findViewById<TextInputLayout>(R.id.first_name).error = null
                }

                override fun afterTextChanged(s: Editable?) {
                    // No-op
                }

            })
            findViewById<TextInputLayout>(R.id.last_name)?.editText?.addTextChangedListener(object: TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    // No-op
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    viewModel?.user?.value?.lastName = s.toString()
                    findViewById<TextInputLayout>(R.id.last_name).error = null
                }

                override fun afterTextChanged(s: Editable?) {
                    // No-op
                }

            })
            findViewById<RadioGroup>(R.id.gender_group)?.run {
                setOnCheckedChangeListener { _, _ ->
                    val selectedValue = view!!.findViewById<RadioGroup>(R.id.gender_group).checkedRadioButtonId
                    val gender = when (selectedValue) {
                        R.id.male -> Gender.male
                        R.id.female -> Gender.female
                        else -> null
                    }
                    viewModel?.user?.value?.gender = gender
                    view!!.findViewById<TextView>(R.id.gender_error).visibility = View.GONE
                }
            }
            // The picker opens on gaining focus rather than on click.
            findViewById<TextInputLayout>(R.id.city)?.editText?.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    launchLocation()
                }
            }
        }


        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from the picker or from the next step refills the
        // fields from the profile; setText and check fire the listeners above, which write the
        // same values back.
        configureView()
    }

    private fun launchLocation() {
        val fields = listOf(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG)
        val intent = Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, fields)
                .build(context ?: return)
        // The request is started on the activity, so its result arrives in the activity rather
        // than in this fragment.
        activity?.startActivityForResult(intent,  Constants.ACTIVITY_RESULT.PICK_HOME_LOCATION_PLACES_REQUEST)
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_onboarding_details
    }

    private fun configureView() {
        view!!.findViewById<TextInputLayout>(R.id.first_name).editText?.setText(viewModel?.user?.value?.firstName, TextView.BufferType.EDITABLE)
        view!!.findViewById<TextInputLayout>(R.id.last_name).editText?.setText(viewModel?.user?.value?.lastName, TextView.BufferType.EDITABLE)
        view!!.findViewById<TextInputLayout>(R.id.city).editText?.setText(viewModel?.user?.value?.location?.displayName, TextView.BufferType.EDITABLE)

        if (viewModel?.user?.value?.gender == Gender.female) {
            view!!.findViewById<RadioGroup>(R.id.gender_group).check(R.id.female)
        }else if (viewModel?.user?.value?.gender == Gender.male) {
            view!!.findViewById<RadioGroup>(R.id.gender_group).check(R.id.male)
        }else {
            // With no gender stored, the selection is cleared, and through the listener the gender
            // stays null.
            view!!.findViewById<RadioGroup>(R.id.gender_group).clearCheck()
        }

    }

    private fun submit() {
        analyticsManager.trackCustomEvent("ONB_DETAILS_SUBMIT")
        if (!validate()) {
            analyticsManager.trackCustomEvent("ONB_DETAILS_FAILED", hashMapOf("FAILURE" to "VALIDATION"))
            // Field errors are already shown by validate; no request is sent.
            return
        }

        // If viewModel is null, nothing happens. On success the flow advances to the family
        // screen; on failure the error message is logged and shown as a toast.
        viewModel?.submitUserDetails()?.successUi {
            hideKeyboard(this)
            analyticsManager.trackCustomEvent("ONB_DETAILS_SUCCESS")
            view?.findNavController()?.navigate(R.id.action_onboardingDetailsFragment_to_onboardingFamilyFragment)
        }?.failUi {
            analyticsManager.trackCustomEvent("ONB_DETAILS_FAILED", hashMapOf("FAILURE" to "API", "MESSAGE" to it.localizedMessage))
            Toast.makeText(context, it.localizedMessage, Toast.LENGTH_SHORT).show()
        }
    }

    private fun validate(): Boolean {
        // Names are also copied into the profile here, untrimmed, so a lone space counts as a
        // valid entry.
        val firstName = view!!.findViewById<TextInputLayout>(R.id.first_name).editText?.text.toString()
        val lastName = view!!.findViewById<TextInputLayout>(R.id.last_name).editText?.text.toString()
        val city = view!!.findViewById<TextInputLayout>(R.id.city).editText?.text.toString()
        viewModel?.user?.value?.firstName = firstName
        viewModel?.user?.value?.lastName = lastName

        val isFirstNameValid = firstName.isNotEmpty()
        val isLastNameValid = lastName.isNotEmpty()
        // The city is judged only by the field's text, not by whether the profile has a location.
        val isCityValid = city.isNotEmpty()
        val gender = viewModel?.user?.value?.gender
        val isGenderValid = gender != null


        view!!.findViewById<TextInputLayout>(R.id.first_name).error = if (isFirstNameValid) {
            null
        }else {
            // The formatted message is lowercased with the device locale as a whole, hint
            // included.
            getString(R.string.fieldRequired, getString(R.string.editProfileActivityFirstNameHint)).lowercase(Locale.getDefault())
        }

        view!!.findViewById<TextInputLayout>(R.id.last_name).error = if (isLastNameValid) {
            null
        }else {
            getString(R.string.fieldRequired, getString(R.string.editProfileActivityLastNameHint)).lowercase(Locale.getDefault())
        }

        view!!.findViewById<TextInputLayout>(R.id.city).error = if (isCityValid) {
            null
        }else {
            getString(R.string.fieldRequired, getString(R.string.onb_details_location)).lowercase(Locale.getDefault())
        }

        view!!.findViewById<TextView>(R.id.gender_error).visibility = if (isGenderValid) {
            View.GONE
        }else {
            View.VISIBLE
        }

        // Every error is set before returning, so all missing fields are flagged at once rather
        // than only the first.
        return isFirstNameValid && isLastNameValid && isCityValid && isGenderValid
    }

}
