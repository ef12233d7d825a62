/*
 * Handles password recovery for an account identified by either an email or a phone number typed
 * into one field. validate classifies the text, then stores it in the shared OnboardingViewModel
 * as email or as phone, clearing the other value. submit then calls recoverPassword; on success it
 * shows a toast and goes back, and on failure it shows the error in a toast. onResume puts the
 * stored value back into the field and focuses it.
 */
package mom.social.socialmom.feature.onboarding.fragments

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputLayout
import mom.social.socialmom.Model.Session.UserAccount
import mom.social.socialmom.R
import mom.social.socialmom.core.platform.BaseActivity
import mom.social.socialmom.core.platform.BaseFragment
import mom.social.socialmom.feature.WebViewActivity
import mom.social.socialmom.feature.onboarding.OnboardingViewModel
import net.rimoto.intlphoneinput.IntlPhoneInput
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

class OnboardingRecoverPasswordFragment : BaseFragment() {

    /**
     * Null when the host is not a BaseActivity; then submit returns without a request after
     * validation.
     */
    var viewModel: OnboardingViewModel? =null

    override fun getLayoutRes(): Int {
        return R.layout.fragment_onboarding_recover_password
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val a = activity
        // Activity scope shares the same model, and so the same email and phone values, with the
        // other onboarding fragments.
        viewModel = (if (a is BaseActivity) a else null)?.run{
            ViewModelProvider(this, this@OnboardingRecoverPasswordFragment.viewModelFactory).get(OnboardingViewModel::class.java)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = super.onCreateView(inflater, container, savedInstanceState)

        v?.findViewById<View>(R.id.contact_us)?.setOnClickListener {
            analyticsManager.trackCustomEvent("ONB_CONTACT_TAPPED")
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("url", getString(R.string.onboardingContactUrl))
            startActivity(intent)
        }

        v?.findViewById<View?>(R.id.submit)?.setOnClickListener {
            submit()
        }

        // The Enter key acts on ACTION_DOWN only, or the IME Done action; returning false keeps
        // the default editor behaviour.
        v?.findViewById<TextInputLayout?>(R.id.emailTextInput)?.editText?.setOnEditorActionListener{ _, actionId, event ->
            if((event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) || actionId == EditorInfo.IME_ACTION_DONE){
                submit()
            }
            false
        }
        return v
    }

    private fun submit(){
        // The submit event is logged before validation, so every attempt is counted, including
        // invalid ones.
        analyticsManager.trackCustomEvent("ONB_FORGOT_SUBMIT")
        if(!validate()) {
            analyticsManager.trackCustomEvent("ONB_FORGOT_FAILED", hashMapOf<String, String?>(Pair("FAILURE", "VALIDATION")))
            return
        }

        viewModel?.recoverPassword()
            ?.successUi {
                analyticsManager.trackCustomEvent("ONB_FORGOT_SUCCESS")
                Toast.makeText(context, getString(R.string.onb_recover_success), Toast.LENGTH_SHORT).show()
                // Going back returns the user to the previous onboarding screen once the recovery
                // request succeeds.
                activity?.onBackPressed()
            }
            ?.failUi {
                analyticsManager.trackCustomEvent("ONB_FORGOT_FAILED", hashMapOf<String, String?>(Pair("FAILURE", "API"), Pair("MESSAGE", it.localizedMessage)))
                Toast.makeText(context, it.localizedMessage, Toast.LENGTH_SHORT).show()
            }
    }

    // The input may hold either an email address or a phone number
    private fun validate(): Boolean {
        val str = requireView().findViewById<TextInputLayout>(R.id.emailTextInput).editText?.text.toString().trim()
        viewModel?.email?.value = str
        // A detached IntlPhoneInput is built only to parse and check the text; it is never added
        // to the layout.
        val phone = IntlPhoneInput(context)
        val isEmailValid = UserAccount.validateEmailFormat(str)
        // The text is tried as a phone number only when it fails the email format check, so text
        // that passes as an email is never treated as a phone.
        val isPhoneValid = if (!isEmailValid) {
            phone.setNumber(str)
            phone.isValid
        }
        else false
        // Exactly one of email or phone ends up set. A valid phone stores the widget's text, not
        // the raw input. Text that is neither valid email nor valid phone still lands in email, so
        // configureView can refill it.
        when(isPhoneValid){
            true -> {
                viewModel?.email?.value = null
                viewModel?.phone?.value = phone.text
            }
            false -> {
                viewModel?.phone?.value = null
                viewModel?.email?.value = str
            }
        }

        // Input is accepted if it matched either format.
        return  isEmailValid || isPhoneValid
    }

    override fun onResume() {
        super.onResume()
        configureView()
    }

    private fun configureView(){
        // Refills from email, or from phone after a phone match, when email is null.
        requireView().findViewById<TextInputLayout>(R.id.emailTextInput).editText?.setText(viewModel?.email?.value ?: viewModel?.phone?.value, TextView.BufferType.EDITABLE)
        // Focus puts the cursor back in the field on return to this screen.
        requireView().findViewById<TextInputLayout>(R.id.emailTextInput).editText?.requestFocus()
    }
}
