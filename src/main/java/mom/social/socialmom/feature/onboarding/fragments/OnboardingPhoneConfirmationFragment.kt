/*
 * Runs the onboarding step where the user types a confirmation code, one digit per EditText inside
 * the code_container row. The fragment shares an activity-scoped OnboardingViewModel: it reads the
 * phone to display from it and writes the joined code into it before asking it to confirm. Typing
 * a digit moves focus to the next box, and filling the last box hides the error, submits and
 * closes the keyboard. A successful confirmation navigates to the details step and a failure shows
 * a toast, while a help button offers resending the code or opening a contact page.
 */
package mom.social.socialmom.feature.onboarding.fragments

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import mom.social.socialmom.R
import mom.social.socialmom.core.extension.hideKeyboard
import mom.social.socialmom.core.extension.showKeyboard
import mom.social.socialmom.core.platform.BaseActivity
import mom.social.socialmom.core.platform.BaseFragment
import mom.social.socialmom.feature.WebViewActivity
import mom.social.socialmom.feature.onboarding.OnboardingViewModel
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

class OnboardingPhoneConfirmationFragment : BaseFragment() {

    /**
     * Null when the host activity is not a BaseActivity; every use goes through safe calls, so
     * those actions then do nothing.
     */
    var viewModel: OnboardingViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to the activity, not this fragment, so the phone set on an
        // earlier onboarding screen and the code set here share one instance.
        this.viewModel = (activity as? BaseActivity)?.let {
            ViewModelProvider(it, viewModelFactory).get(OnboardingViewModel::class.java)
        }
    }

    override fun onResume() {
        super.onResume()
        // On each resume, entry restarts at the first digit box and the keyboard opens.
        val container = requireView().findViewById<LinearLayout>(R.id.code_container)
        (container.children.elementAt(0).findViewById(R.id.code_entry) as? View)?.requestFocus()
        showKeyboard()
        // The label is re-read on each resume so it shows whatever phone the view model holds now.
        requireView().findViewById<TextView>(R.id.phone_label).text = viewModel?.phone?.value
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The listeners below are wired onto the view BaseFragment returns, and a null view skips
        // all of them.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        view?.findViewById<View>(R.id.submit_button)?.setOnClickListener { submit() }
        // Each child is a wrapper around a code_entry EditText, and a child without one is skipped
        // by the safe cast.
        view?.findViewById<LinearLayout>(R.id.code_container)?.let { codeContainer ->
            (0 until codeContainer.children.count()).forEach { index ->
                (codeContainer.children.elementAt(index).findViewById(R.id.code_entry) as? EditText)?.let { editText ->
                    editText.setOnFocusChangeListener { _, hasFocus ->
                        if(hasFocus) {
                            // Clearing lets a revisited box take a new digit, and the text change
                            // this fires is empty, so it does not move focus on.
                            editText.text = null
                            editText.hint = ""
                        } else{
                            editText.hint = "0"
                        }
                    }
                    editText.addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) { }
                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {}


                        // Move on to the next digit, or submit once the last one is filled in
                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                            // Only non-empty text advances, so clearing or deleting a digit leaves
                            // focus where it is.
                            if(s?.isNotEmpty() == true) {
                                // With four boxes, index 3 matches childCount 4 == 3 + 1 and
                                // submits, while indexes 0 to 2 move focus to the next child.
                                if (codeContainer.childCount == index + 1) {
                                    requireView().findViewById<TextView>(R.id.phone_error).visibility =
                                        View.GONE
                                    submit()
                                    hideKeyboard()
                                } else {
                                    // Focus is requested on the next wrapper child rather than its
                                    // inner code_entry, so the wrapper's focus handling decides
                                    // which view receives it.
                                    codeContainer.children.elementAt(index + 1).requestFocus()
                                }
                            }
                        }
                    })
                }
            }
        }
        view?.findViewById<View>(R.id.trouble_button)?.setOnClickListener {
            analyticsManager.trackCustomEvent("ONB_CODE_HELP_TAPPED")
            hideKeyboard()
            // The help dialog needs BaseActivity.showMultiMessage, so without one the tap only
            // logs the event and hides the keyboard.
            val baseActivity = activity as? BaseActivity ?: return@setOnClickListener
            // The dialog has no title, a message and resend, contact and cancel labels; the first
            // lambda handles resend and the second handles contact.
            baseActivity.showMultiMessage(
                null,
                getString(R.string.onb_code_help_message),
                getString(R.string.onb_code_help_resend), getString(R.string.moreOptionsActivityContact),
                getString(R.string.cancel),
                { _, _ ->
                    analyticsManager.trackCustomEvent("ONB_CODE_RESEND_TAPPED")
                    // The resend result is reported only as a toast, and the entered digits stay
                    // as they are.
                    viewModel?.resendConfirmation()?.successUi {
                        Toast.makeText(
                            context,
                            getString(R.string.onb_code_help_resend_success),
                            Toast.LENGTH_LONG
                        ).show()
                    }?.failUi {
                        Toast.makeText(
                            context,
                            it.localizedMessage,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                },
                { _, _ ->
                    analyticsManager.trackCustomEvent("ONB_CONTACT_TAPPED")
                    // WebViewActivity receives the contact address under the "url" extra.
                    val intent = Intent(context, WebViewActivity::class.java)
                    intent.putExtra(
                        "url",
                        getString(R.string.onboardingContactUrl)
                    )
                    startActivity(intent)
                }
            )
        }
        return view
    }

    /**
     * Validation also stores the joined code in the view model, so confirmation runs only after
     * every box has a digit and the code has been stored.
     */
    fun submit() {
        analyticsManager.trackCustomEvent("ONB_CODE_SUBMIT")
        if(!validate()){
            analyticsManager.trackCustomEvent("ONB_CODE_FAILED", hashMapOf("FAILURE" to "VALIDATION"))
            return
        }
        // The result is handled on the UI thread, and only success moves to the details step.
        viewModel?.confirmConfirmationCode()?.successUi {
            analyticsManager.trackCustomEvent("ONB_CODE_SUCCESS")
            view?.findNavController()?.navigate(R.id.action_onboardingPhoneConfirmationFragment_to_onboardingDetailsFragment)
        }?.failUi {
            analyticsManager.trackCustomEvent("ONB_CODE_FAILED", hashMapOf(
                "FAILURE" to "API",
                "MESSAGE" to it.localizedMessage)
            )
            Toast.makeText(
                context,
                it.localizedMessage,
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Boxes are joined in layout order, so "1", "2", "", "4" gives code "124" with valid false;
     * the partial code is still stored and the error label is shown. Every child must hold a
     * code_entry EditText here, because the cast is unchecked.
     */
    private fun validate(): Boolean {
        var code = ""
        var valid = true
        val container = requireView().findViewById<LinearLayout>(R.id.code_container)
        (0 until container.children.count()).forEach { index ->
            val text = (container.children.elementAt(index).findViewById(R.id.code_entry) as EditText).text.toString()
            if(text.isEmpty()) {
                valid = false
            } else {
                code += text
            }
        }
        this.viewModel?.confirmationCode?.value = code
        requireView().findViewById<TextView>(R.id.phone_error).visibility = if(valid) View.GONE else View.VISIBLE
        return valid
    }

    /**
     * This is the layout resource the fragment supplies to BaseFragment.
     */
    override fun getLayoutRes(): Int {
        return R.layout.fragment_onboarding_phone_confirmation
    }
}
