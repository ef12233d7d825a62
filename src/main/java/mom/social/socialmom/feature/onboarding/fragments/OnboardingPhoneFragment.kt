/*
 * Collects the phone number step of signup, shows the already entered email as a subtitle, and
 * hands off to phone confirmation. onCreate gets the activity-scoped OnboardingViewModel,
 * onCreateView wires the submit button, contact link and keyboard action, and onResume refills the
 * fields from that model. submit runs validate first, which copies the entered number into
 * viewModel.phone, then logs analytics and calls attemptSignup. On success it navigates to the
 * confirmation screen, and on failure it shows the error message in a toast.
 */
package mom.social.socialmom.feature.onboarding.fragments

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import mom.social.socialmom.R
import mom.social.socialmom.core.platform.BaseActivity
import mom.social.socialmom.core.platform.BaseFragment
import mom.social.socialmom.feature.WebViewActivity
import mom.social.socialmom.feature.onboarding.OnboardingViewModel
import net.rimoto.intlphoneinput.IntlPhoneInput
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

class OnboardingPhoneFragment : BaseFragment() {

    override fun getLayoutRes(): Int {
        return R.layout.fragment_onboarding_phone
    }

    /**
     * Stays null when the host activity is not a BaseActivity; every use goes through ?. so signup
     * is then never attempted.
     */
    var viewModel: OnboardingViewModel? =null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val a = activity
        // Using the activity as the ViewModelStoreOwner gives every fragment in that activity the
        // same OnboardingViewModel, which is how the email from earlier steps reaches this screen.
        viewModel = (if (a is BaseActivity) a else null)?.run{
            ViewModelProvider(this, this@OnboardingPhoneFragment.viewModelFactory).get(OnboardingViewModel::class.java)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Listeners are attached only if the base class returned a view.
        val v = super.onCreateView(inflater, container, savedInstanceState)

        v?.findViewById<View?>(R.id.submit)?.setOnClickListener {
            submit()
        }

        v?.findViewById<View?>(R.id.contact_us)?.setOnClickListener {
            analyticsManager.trackCustomEvent("ONB_CONTACT_TAPPED")
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("url", getString(R.string.onboardingContactUrl))
            startActivity(intent)
        }

        // The keyboard action is read from the edit field inside IntlPhoneInput, found by that
        // library's own view id.
        v?.findViewById<IntlPhoneInput?>(R.id.phone_layout)?.let { it.findViewById<View>(R.id.intl_phone_edit__phone) as EditText }?.setOnEditorActionListener{ _, actionId, event ->
            if((event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) || actionId == EditorInfo.IME_ACTION_DONE){
                submit()
            }
            // Returning false leaves the event unconsumed, so the default editor handling still
            // runs after submit.
            false
        }

        return v
    }

    override fun onResume() {
        super.onResume()
        configureView()
    }

    private fun submit(){
        // Validation must run before the analytics map is built because it stores the entered
        // number in viewModel.phone, so the submit event reports the current input.
        val isValid = validate()

        // Missing email or phone values are logged as empty strings rather than nulls.
        Pair("email", viewModel?.email?.value ?: "").let { email ->
            Pair("phone", viewModel?.phone?.value ?: "").let { phone ->
                hashMapOf<String, String?>(email, phone)
            }
        }.let {
            analyticsManager.trackCustomEvent("ONB_PHONE_SUBMIT", it)
        }
        if(!isValid) {
            analyticsManager.trackCustomEvent("ONB_PHONE_FAILED", hashMapOf<String, String?>(Pair("FAILURE", "VALIDATION")))
            return
        }
        // attemptSignup returns a promise; successUi and failUi run their callbacks on the UI
        // thread, so touching views and showing toasts there is allowed.
        viewModel?.attemptSignup()
            ?.successUi {
                analyticsManager.trackCustomEvent("ONB_PHONE_SUCCESS")
                // view?. allows for a callback that arrives after the fragment's view is gone.
                view?.findNavController()?.navigate(R.id.action_onboardingPhoneFragment_to_onboardingPhoneConfirmationFragment)
            }
            ?.failUi {
                analyticsManager.trackCustomEvent("ONB_PHONE_FAILED", hashMapOf<String, String?>(
                    Pair("FAILURE", "API"),
                    Pair("MESSAGE", it.localizedMessage)
                ))
                Toast.makeText(context, it.localizedMessage, Toast.LENGTH_SHORT).show()
            }
    }

    private fun configureView(){
        // Refills the phone field only when a number was stored earlier. An exception from
        // setNumber is caught and reported as an analytics event with the number, so the screen
        // still opens.
        viewModel?.phone?.value?.let { phone ->
            try {
                requireView().findViewById<IntlPhoneInput>(R.id.phone_layout).setNumber(phone)
            } catch (e: Exception) {
                analyticsManager.trackCustomEvent(
                    "POTENTIAL_CRASH",
                    Pair("FAILURE", "Phone Layout Crash Account Settings: $phone").let {failure ->
                        Pair("PHONE", phone).let {
                            hashMapOf<String, String?>(
                                failure,
                                it
                            )
                        }
                    }
                )
            }
        }

        // A null email clears the subtitle.
        requireView().findViewById<TextView>(R.id.sub_title).text = viewModel?.email?.value
    }

    private fun validate(): Boolean {
        val isPhoneValid = requireView().findViewById<IntlPhoneInput>(R.id.phone_layout)
            .isValid

        // The error label is shown only for an invalid number and hidden again once it becomes
        // valid.
        requireView().findViewById<TextView>(R.id.phone_error).visibility = if(isPhoneValid) View.GONE else View.VISIBLE

        // The number is stored even when it is invalid, so configureView puts the same entry back
        // when the screen resumes.
        viewModel?.phone?.value = requireView().findViewById<IntlPhoneInput>(R.id.phone_layout).number

        return isPhoneValid
    }
}
