/*
 * Drives the email-and-password step of onboarding. Field values live in an OnboardingViewModel
 * scoped to the hosting activity, so they outlast trips to the login or phone screens and are
 * written back into the fields each time the fragment resumes. Typing in the email field schedules
 * a debounced server check that sets or clears that field's error. The create-account button and
 * the keyboard's done action run local validation first, then ask the view model to log in or
 * pre-sign-up. The result either keeps the user here with an error, moves on to the phone step, or
 * shows a toast.
 */
package mom.social.socialmom.feature.onboarding.fragments

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController

import com.google.android.material.textfield.TextInputLayout

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import mom.social.socialmom.R
import mom.social.socialmom.Model.Common.Constants
import mom.social.socialmom.Model.Session.UserAccount
import mom.social.socialmom.Utilities.Extensions.makeLinks
import mom.social.socialmom.Utilities.SocialMomBrowser
import mom.social.socialmom.core.data.account.ValidateEmailResponse
import mom.social.socialmom.core.extension.hideKeyboard
import mom.social.socialmom.core.platform.BaseActivity
import mom.social.socialmom.core.platform.BaseFragment
import mom.social.socialmom.feature.onboarding.OnboardingViewModel
import mom.social.socialmom.feature.terms.TermsActivity

import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

import org.jetbrains.anko.internals.AnkoInternals

class OnboardingSignupFragment : BaseFragment() {

    override fun getLayoutRes(): Int = R.layout.fragment_onboarding_signup

    /**
     * Stays null when the host is not a BaseActivity, and every use below is null-safe.
     */
    var viewModel: OnboardingViewModel? = null
    /**
     * Holds the pending debounced email check, so a newer keystroke or the view's teardown can
     * cancel it.
     */
    private var job: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is shared with the hosting activity
        viewModel = (activity as? BaseActivity)?.let {
            ViewModelProvider(it, viewModelFactory).get(OnboardingViewModel::class.java)
        }
    }

    /**
     * Checks the fields locally and shows errors in place. It returns true only when both the
     * email format and the password strength pass.
     */
    private fun validate(): Boolean {
        // The email is trimmed but the password is not, so spaces typed in a password count as
        // part of it.
        val email = requireView().findViewById<TextInputLayout>(R.id.emailTextInput).editText?.text.toString().trim()
        val password = requireView().findViewById<TextInputLayout>(R.id.passwordTextInput).editText?.text.toString()

        // Both values are stored even when they fail the checks, so the view model always holds
        // what the user last submitted.
        viewModel?.email?.value = email
        viewModel?.password?.value = password

        val isEmailValid = UserAccount.validateEmailFormat(email)
        val isPasswordValid = UserAccount.validatePasswordStrength(password)

        // The email error is only set here, never cleared; clearing is left to the debounced check
        // or to configureView.
        if (!isEmailValid) {
            requireView().findViewById<TextInputLayout>(R.id.emailTextInput).error = getString(R.string.emailInvalid)
        }

        if (isPasswordValid) {
            requireView().findViewById<TextInputLayout>(R.id.passwordTextInput).error = null
        } else {
            requireView().findViewById<TextInputLayout>(R.id.passwordTextInput).error = getString(R.string.weakPassword)
            // Focus and scroll move to the password only when the email passed. With a bad email
            // and a weak password, both errors show and focus stays where it was.
            if (isEmailValid) {
                requireView().findViewById<TextInputLayout>(R.id.passwordTextInput).requestFocus()
                requireView().findViewById<ScrollView>(R.id.scroll_view).scrollTo(0, requireView().findViewById<TextInputLayout>(R.id.passwordTextInput).bottom)
            }
        }

        return isEmailValid && isPasswordValid
    }

    private fun launchToS() {
        val intent: Intent? = activity?.let { AnkoInternals.createIntent(it, TermsActivity::class.java, emptyArray()) }
        // ALLOW_BACK set to true tells the terms screen to let the user return here.
        intent?.putExtra(Constants.INTENT_PARAM.ALLOW_BACK.value, true)

        startActivity(intent)
    }

    private fun configureView() {

        // The checkbox is hidden, so agreement rests on the linked text alone.
        requireView().findViewById<CheckBox>(R.id.tos_checkbox).visibility = View.GONE

        val tosTextView = requireView().findViewById<TextView>(R.id.tos_text)
        tosTextView.makeLinks(
            Pair(getString(R.string.createAccountCredentialsActivityViewTermsAndConditions), View.OnClickListener {

                analyticsManager.trackCustomEvent("ONB_TOS_TAPPED")

                val context = this.context ?: return@OnClickListener
                // A non-empty stored terms string means the in-app terms screen can show them.
                // Otherwise a fixed web page opens in the browser.
                if (!userPreference.terms_string_en.isNullOrEmpty()) {
                    launchToS()
                } else {
                    SocialMomBrowser.launchBrowser(context, "https://app.example/en/terms")
                }
            }),
            Pair(getString(R.string.createAccountCredentialsActivityViewPrivacyAndConditions), View.OnClickListener {
                val context = this.context ?: return@OnClickListener
                // The privacy link opens the same terms screen whenever stored terms exist; only
                // the browser fallback differs.
                if (!userPreference.terms_string_en.isNullOrEmpty()) {
                    launchToS()
                } else {
                    SocialMomBrowser.launchBrowser(context, "https://app.example/en/privacy")
                }

            })
        )

        // Every change to the email text runs emailUpdated, which restarts the debounce.
        requireView().findViewById<TextInputLayout>(R.id.emailTextInput).editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                emailUpdated()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        requireView().findViewById<TextInputLayout>(R.id.emailTextInput).editText?.let {
            // With no stored email, the phone value is shown instead. Because the watcher above is
            // already attached, this restore also schedules a check of the restored text.
            it.setText(viewModel?.email?.value ?: viewModel?.phone?.value, TextView.BufferType.EDITABLE)
        }

        requireView().findViewById<TextInputLayout>(R.id.passwordTextInput).editText?.let {
            it.setText(viewModel?.password?.value, TextView.BufferType.EDITABLE)
        }

        // Errors are cleared after the restore, but a debounced check started by the restore can
        // set them again half a second later.
        requireView().findViewById<TextInputLayout>(R.id.emailTextInput).error = null
        requireView().findViewById<TextInputLayout>(R.id.passwordTextInput).error = null
        requireView().findViewById<ScrollView>(R.id.scroll_view).scrollTo(0,requireView().findViewById<ScrollView>(R.id.scroll_view).bottom)
        hideKeyboard()

        requireView().findViewById<TextInputLayout>(R.id.emailTextInput).editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                emailUpdated()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })
    }

    /**
     * Debounces the server-side email check. Each call cancels the previous job, so only text left
     * unchanged for 500 ms is sent.
     */
    private fun emailUpdated() {
        val text = requireView().findViewById<TextInputLayout>(R.id.emailTextInput).editText?.text ?: return
        job?.cancel()
        val emailString = text.toString()
        // Empty text cancels any pending check and leaves the current error as it is.
        if (!emailString.isNullOrEmpty()) {
            job = GlobalScope.launch {
                // Debounce the email check while the user is typing
                delay(500)

                viewModel?.checkEmail(emailString)?.successUi {
                    val activity = activity
                    // The reply can arrive after the user has left the screen, so it is dropped
                    // when the activity is gone or finishing or the view is destroyed.
                    if (activity == null || activity.isDestroyed || activity.isFinishing || view == null) return@successUi

                    // The order sets priority: taken beats a suggestion, and a suggestion beats
                    // plain valid syntax. A reply with isTaken null, no suggestion and invalid
                    // syntax changes nothing.
                    if (it.isTaken == true) {
                        requireView().findViewById<TextInputLayout>(R.id.emailTextInput).error = getString(R.string.emailAlreadyUsed)
                    } else if (it.suggestedEmail.isNullOrEmpty().not()) {
                        requireView().findViewById<TextInputLayout>(R.id.emailTextInput).error = getString(R.string.emailSuggested, it.suggestedEmail)
                    } else if (it.hasValidSyntax) {
                        requireView().findViewById<TextInputLayout>(R.id.emailTextInput).error = null
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        configureView()
    }

    private fun submit() {
        // These values are read before validate refreshes them, so the analytics event carries
        // whatever the view model last held.
        val email = viewModel?.email?.value ?: ""
        val phone = viewModel?.phone?.value ?: ""

        val props = hashMapOf<String, String?>(
            "email" to email,
            "phone" to phone
        )
        analyticsManager.trackCustomEvent("ONB_SIGNUP_SUBMIT",props)

        if (!validate()) {
            val props = hashMapOf<String, String?>(
                "FAILURE" to "VALIDATION"
            )
            analyticsManager.trackCustomEvent("ONB_SIGNUP_FAILED",props)
            return
        }

        // The call resolves to either a UserAccount, meaning the login worked, or a
        // ValidateEmailResponse for a new address that still needs vetting.
        viewModel?.attemptLoginOrPreSignup()?.successUi {
            if (it is UserAccount) {
                analyticsManager.trackCustomEvent("ONB_SIGNUP_SUCCESS")
            } else if (it is ValidateEmailResponse) {
                // A null isTaken counts as taken. For example, isTaken null with valid syntax
                // shows emailAlreadyUsed, while invalid syntax shows emailInvalid whatever isTaken
                // says.
                if (it.isTaken != false || !it.hasValidSyntax) {
                    requireView().findViewById<TextInputLayout>(R.id.emailTextInput).error = getString(if (!it.hasValidSyntax) R.string.emailInvalid else R.string.emailAlreadyUsed)

                    val props = hashMapOf<String, String?>(
                        "FAILURE" to "API",
                        "MESSAGE" to requireView().findViewById<TextInputLayout>(R.id.emailTextInput).error.toString()
                    )
                    analyticsManager.trackCustomEvent("ONB_SIGNUP_FAILED",props)

                } else {
                    // Only an address that is both free and well formed moves on to the phone
                    // step.
                    view?.findNavController()?.navigate(R.id.action_onboardingSignupFragment_to_onboardingPhoneFragment)
                    analyticsManager.trackCustomEvent("ONB_SIGNUP_SUCCESS")
                }
            }
        }?.failUi {
            val props = hashMapOf<String, String?>(
                "FAILURE" to "API",
                "MESSAGE" to it.localizedMessage
            )
            analyticsManager.trackCustomEvent("ONB_SIGNUP_FAILED",props)
            Toast.makeText(context, it.localizedMessage, Toast.LENGTH_LONG).show()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        view?.findViewById<View>(R.id.createAccountButton)?.setOnClickListener {
            submit()
        }

        // Submits on a hardware Enter key-down or the IME done action, so either way of finishing
        // the password runs the same path as the button.
        view?.findViewById<TextInputLayout>(R.id.passwordTextInput)?.editText?.setOnEditorActionListener { _, actionId, event ->
            if ((event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) || actionId == EditorInfo.IME_ACTION_DONE) {
                submit()
            }
            // Returning false leaves the editor's default handling in place, such as closing the
            // keyboard.
            return@setOnEditorActionListener false
        }
        view?.findViewById<View>(R.id.login_container)?.setOnClickListener {
            analyticsManager.trackCustomEvent("ONB_LOGIN_TAPPED")
            // The raw field text, with the email untrimmed, is copied so the login screen can
            // start from what was typed here.
            viewModel?.email?.value = requireView().findViewById<TextInputLayout>(R.id.emailTextInput).editText?.text.toString()
            viewModel?.password?.value = requireView().findViewById<TextInputLayout>(R.id.passwordTextInput).editText?.text.toString()

            it.findNavController().navigate(R.id.action_onboardingSignupFragment_to_onboardingLoginFragment)
        }

        return  view
    }

    override fun onDestroyView() {
        // Cancelling stops a pending check from running after the view is gone.
        job?.cancel()
        super.onDestroyView()
    }
}
