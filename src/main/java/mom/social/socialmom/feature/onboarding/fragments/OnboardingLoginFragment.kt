/*
 * Drives the onboarding login screen. It reads an email-or-phone field and a password, checks them
 * locally, and asks the shared onboarding view model to log in. onCreate takes the view model from
 * the host activity, so values written here are also seen by other onboarding screens, such as
 * password recovery. The click handler and the keyboard handler both lead to submit, which runs
 * validate before attemptLogin. validate writes the email, phone and password into the view model
 * as it goes, and onResume reads them back into the fields.
 */
package mom.social.socialmom.feature.onboarding.fragments

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import com.google.android.material.textfield.TextInputLayout
import mom.social.socialmom.Model.Session.UserAccount
import mom.social.socialmom.R
import mom.social.socialmom.core.extension.hideKeyboard
import mom.social.socialmom.core.platform.BaseActivity
import mom.social.socialmom.core.platform.BaseFragment
import mom.social.socialmom.feature.onboarding.OnboardingViewModel
import net.rimoto.intlphoneinput.IntlPhoneInput
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

class OnboardingLoginFragment: BaseFragment() {
    // Member Variables
    var viewModel: OnboardingViewModel? = null

    /**
     * BaseFragment Overrides
     */

    override fun getLayoutRes(): Int {
        return R.layout.fragment_onboarding_login
    }

    /**
     * Fragment Lifecycle
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Find shared view model
        viewModel = (activity as? BaseActivity)?.run {
            // Scoping the provider to the activity instead of the fragment gives every onboarding
            // fragment in that activity the same OnboardingViewModel instance.
            ViewModelProvider(this, viewModelFactory).get(OnboardingViewModel::class.java)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val rootView = super.onCreateView(inflater, container, savedInstanceState)

        // Bind callbacks
        rootView?.findViewById<View>(R.id.forgot_password_button)?.setOnClickListener {
            analyticsManager.trackCustomEvent("ONB_FORGOT_TAPPED")

            // Copies the field text into the shared email value before navigating, so the recovery
            // screen can start from what was typed. It is stored without the trim or phone check
            // that validate applies.
            viewModel?.email?.apply {
                val text = view!!.findViewById<TextInputLayout>(R.id.emailTextInput).editText?.text.toString()
                this.value = text
            }

            it.findNavController().navigate(R.id.action_onboardingLoginFragment_to_onboardingRecoverPasswordFragment)
        }

        rootView?.findViewById<View>(R.id.submitButton)?.setOnClickListener {
            submit()
        }

        rootView?.findViewById<TextInputLayout>(R.id.passwordTextInput)
            ?.editText
            ?.setOnEditorActionListener { _, actionId, event ->
                if ((event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) || actionId == EditorInfo.IME_ACTION_DONE) {
                    submit()
                }
                // Returning false leaves the event unconsumed, so the editor's default handling of
                // the action still runs.
                false
            }

        return rootView
    }

    /**
     * Each attempt is logged first. A failed validate returns before the keyboard is hidden or the
     * API is called, leaving the field errors that validate set.
     */
    private fun submit() {
        analyticsManager.trackCustomEvent("ONB_LOGIN_SUBMIT")

        // Validate input before we hit the api
        if (!validate()) {
            analyticsManager.trackCustomEvent("ONB_LOGIN_FAILED", hashMapOf("FAILURE" to "VALIDATION"))

            return
        }

        // Hide the keyboard
        hideKeyboard()

        // Attempt login
        viewModel?.run {
            // If attemptLogin returns null, no callbacks are attached. Success has no handler
            // here.
            attemptLogin()
                ?.successUi { }
                ?.failUi {
                    // failUi runs its block on the UI thread, which the Toast needs.
                    analyticsManager.trackCustomEvent("ONB_LOGIN_FAILED", hashMapOf("FAILURE" to "API", "MESSAGE" to it.localizedMessage))

                    Toast.makeText(context, it.localizedMessage, Toast.LENGTH_SHORT).show()
                }
        }
    }

    private fun validate(): Boolean {
        var email = view!!.findViewById<TextInputLayout>(R.id.emailTextInput).editText?.text.toString().trim()
        val password = view!!.findViewById<TextInputLayout>(R.id.passwordTextInput).editText?.text.toString()

        // Store the password in the viewmodel
        viewModel?.password?.value = password

        // When a phone number is entered, attempts parsing it here.
        val phoneInput = IntlPhoneInput(context)

        // If the input is an email
        val emailIsValid = UserAccount.validateEmailFormat(email)

        // Validate as phone number IF email is invalid
        val phoneIsValid = !emailIsValid && try {
            phoneInput.setNumber(email)
            phoneInput.isValid
        } catch (e: Exception) {
            false
        }

        if (phoneIsValid) {
            // Replaces the typed text with the parser's form of the number, so the field shows the
            // value that is stored.
            view!!.findViewById<TextInputLayout>(R.id.emailTextInput).editText?.setText(phoneInput.number)

            email = phoneInput.number

            // Store email & phone in the viewmodel
            viewModel?.email?.value = null
            viewModel?.phone?.value = email
        } else {
            viewModel?.phone?.value = null
            viewModel?.email?.value = email
        }

        val passwordIsValid = UserAccount.validatePasswordStrength(password)

        // The identifier error clears when either form is valid, whatever the password result.
        view!!.findViewById<TextInputLayout>(R.id.emailTextInput).error =
                if (!emailIsValid && !phoneIsValid) resources.getString(R.string.emailOrPhoneInvalid) else null

        if (!passwordIsValid) {
            view!!.findViewById<TextInputLayout>(R.id.passwordTextInput).error = resources.getString(R.string.weakPassword)


           val scrollView = view!!.findViewById<ScrollView>(R.id.scroll_view)

            // Focus and scrolling move to the password only when the identifier is valid, so they
            // are not pulled away from a bad identifier.
            if (emailIsValid || phoneIsValid) {
                view!!.findViewById<TextInputLayout>(R.id.passwordTextInput).requestFocus()
                scrollView.scrollTo(0, view!!.findViewById<TextInputLayout>(R.id.passwordTextInput).bottom)
            }
        } else {
            view!!.findViewById<TextInputLayout>(R.id.passwordTextInput).error = null
        }

        return (emailIsValid || phoneIsValid) && passwordIsValid
    }

    /**
     * Fragment Lifecycle
     */

    override fun onResume() {
        super.onResume()

        // Configure the view's fields with values from viewmodel
        configureView()
    }

    /**
     * Prefers email over phone, but validate leaves only one of them set, so the field shows
     * whichever identifier was stored last.
     */
    private fun configureView() {
        // Set email field, auto switches to phone if needed
        view!!.findViewById<TextInputLayout>(R.id.emailTextInput).editText?.apply {
            val text = viewModel?.email?.value ?: viewModel?.phone?.value
            setText(text, TextView.BufferType.EDITABLE)
        }

        // Set password
        view!!.findViewById<TextInputLayout>(R.id.passwordTextInput).editText?.apply {
            val text = viewModel?.password?.value
            setText(text, TextView.BufferType.EDITABLE)
        }

        // Clear up any error icons
        view!!.findViewById<TextInputLayout>(R.id.emailTextInput).error = null
        view!!.findViewById<TextInputLayout>(R.id.passwordTextInput).error = null

        // Scroll to bottom
        view!!.findViewById<ScrollView>(R.id.scroll_view).scrollTo(
            0,
            view!!.findViewById<ScrollView>(
                R.id.scroll_view
            ).bottom)

        // Hide keyboard to start
        hideKeyboard()
    }

}
