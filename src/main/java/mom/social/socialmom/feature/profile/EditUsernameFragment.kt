/*
 * Edits a username in a single field that accepts only letters, digits, dots and underscores,
 * lowercased as they are entered. Each edit restarts a 750 ms coroutine that calls
 * checkValidUsername and shows a syntax or taken error. The continue button runs a 3–30 length
 * check, which also stores the text on the view model's user, and then calls updateUsername. The
 * view model comes from the host activity's store, so the activity observes the same instance.
 */
package mom.social.socialmom.feature.profile

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputLayout
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import mom.social.socialmom.R
import mom.social.socialmom.core.platform.BaseActivity
import mom.social.socialmom.core.platform.BaseFragment
import mom.social.socialmom.feature.onboarding.OnboardingViewModel
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

class EditUsernameFragment: BaseFragment() {

    /**
     * Pending debounced check; replaced on every edit and cancelled in onDestroyView.
     */
    private var job: Job? = null
    private var viewModel: OnboardingViewModel? = null

    override fun getLayoutRes(): Int {
        return R.layout.fragment_edit_username
    }

    /**
     * isLetterOrDigit accepts any Unicode letter or digit, so 'é' passes as well as '.' and '_'.
     */
    private fun isCharAllowed(currentChar: Char): Boolean {
        return Character.isLetterOrDigit(currentChar) || currentChar.toString() == "." ||
                currentChar.toString() == "_"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = super.onCreateView(inflater, container, savedInstanceState)

        val username = userPreference.userProfile.username
        view?.findViewById<TextInputLayout>(R.id.username_til)?.editText?.apply {
            this.setText(username,TextView.BufferType.EDITABLE)

            // Puts the cursor after the prefilled name so that typing appends to it.
            val pos = this.length()
            if (pos > 0)
                this.setSelection(pos)

        }

        // Returns null to keep an insertion as typed, or the cleaned text to replace it: pasting
        // "a b!c" inserts "abc". Spans from a styled source are copied onto the result.
        val filter = InputFilter { source, start, end, dest, dstart, dend ->
            var keepOriginal = true
            val sb = StringBuilder(end - start)
            for (i in start until end) {
                val currentChar = source[i]
                if (isCharAllowed(currentChar)) {
                    sb.append(currentChar)
                } else {
                    keepOriginal = false
                }
            }
            if(keepOriginal)
                null
            else {
                if (source is Spanned) {
                    val sp = SpannableString(sb)
                    TextUtils.copySpansFrom(source, start, sb.length, null, sp, 0)
                    sp
                } else {
                    sb
                }
            }
        }

        // The override ignores AllCaps behaviour and lowercases the whole source, always returning
        // a replacement.
        val lowerFilter = object: InputFilter.AllCaps() {
            override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence {
                return source.toString().toLowerCase(Locale.getDefault())
            }
        }

        // Filters run in array order: disallowed characters are dropped first and the rest is
        // lowercased, so pasting "Ab-C" gives "abc".
        view?.findViewById<TextInputLayout>(R.id.username_til)?.editText?.filters = arrayOf(filter, lowerFilter)

        view?.findViewById<TextInputLayout>(R.id.username_til)?.editText?.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                usernameUpdated()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        view?.findViewById<View>(R.id.cancel_button)?.apply {
            setOnClickListener {
                analyticsManager.trackCustomEvent("ONB_USERNAME_CANCEL")
                activity?.finish()
            }
        }

        // Missing arguments or a missing key count as not onboarding.
        val isOnboarding = arguments?.getBoolean("isOnboardingMode") == true

        // Onboarding hides the cancel button and the three descriptions and shows the title;
        // otherwise the reverse applies.
        view?.findViewById<View>(R.id.cancel_button)?.visibility = if (isOnboarding)View.GONE else View.VISIBLE
        view?.findViewById<View>(R.id.username_title)?.visibility = if (isOnboarding)View.VISIBLE else View.GONE
        view?.findViewById<View>(R.id.username_description)?.visibility = if (isOnboarding)View.GONE else View.VISIBLE
        view?.findViewById<View>(R.id.username_description_1)?.visibility = if (isOnboarding)View.GONE else View.VISIBLE
        view?.findViewById<View>(R.id.username_description_2)?.visibility  = if (isOnboarding)View.GONE else View.VISIBLE

        view?.findViewById<View>(R.id.continue_button)?.setOnClickListener {

            if(validate()) {
                submit()
            }
        }

        view?.post{
            requireView().findViewById<TextInputLayout>(R.id.username_til).requestFocus()
        }

        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Using the activity as owner returns the instance the activity observes. This stays null
        // if the host is not a BaseActivity, and every later viewModel?. call then does nothing.
        viewModel = (activity as? BaseActivity)?.let {
            ViewModelProvider(it, viewModelFactory).get(OnboardingViewModel::class.java)
        }
    }

    override fun onDestroyView() {
        job?.cancel()
        super.onDestroyView()
    }

    private fun validate(): Boolean {
        val username = requireView().findViewById<TextInputLayout>(R.id.username_til).editText?.text.toString()

        // The text is stored before the length check, so it is kept even when validation fails;
        // submit then calls updateUsername with no argument.
        viewModel?.user?.value?.username = username

        // The bounds are inclusive: "ab" fails, "abc" and a 30-character name pass, and 31
        // characters fail.
        val isUsernameValid = username.toCharArray().size in 3..30

        requireView().findViewById<TextInputLayout>(R.id.username_til).error = if (!isUsernameValid) getString(R.string.username_requirements) else null

        return isUsernameValid
    }

    private fun usernameUpdated() {
        requireView().findViewById<TextInputLayout>(R.id.username_til).editText?.text?.let { editable ->
            job?.cancel()

            val username = editable.toString()

            // Empty text cancels any pending check and starts no new one, so the last error stays
            // visible.
            if(username.isNotEmpty()) {
                // Debounce typing before asking the server about the username
                job = GlobalScope.launch {
                    // Each new edit cancels this job during the delay, so only the last edit in a
                    // 750 ms pause reaches checkValidUsername.
                    delay(750)

                    viewModel?.checkValidUsername(username)?.successUi {

                        // The result can arrive after the view is gone, and it is then ignored.
                        if (view?.findViewById<TextInputLayout>(R.id.username_til) == null) {
                            return@successUi
                        }

                        // A syntax failure is reported before the taken flag, and a clean result
                        // clears the error.
                        if (!it.hasValidSyntax) {
                            requireView().findViewById<TextInputLayout>(R.id.username_til).error = getString(
                                R.string.username_requirements)
                        } else if (it.isTaken) {
                            requireView().findViewById<TextInputLayout>(R.id.username_til).error = getString(
                                R.string.username_taken)
                        } else {
                            requireView().findViewById<TextInputLayout>(R.id.username_til).error = null
                        }
                    }
                }
            }
        }
    }

    private fun submit() {
        analyticsManager.trackCustomEvent("ONB_USERNAME_SUBMIT")

        // Each outcome logs one analytics event; a rejected name also shows the matching error on
        // the field.
        viewModel?.updateUsername()?.successUi {
            if (!it.hasValidSyntax) {
                analyticsManager.trackCustomEvent("ONB_USERNAME_FAILED")
                requireView().findViewById<TextInputLayout>(R.id.username_til).error = getString(
                        R.string.username_requirements)
            } else if (it.isTaken) {
                analyticsManager.trackCustomEvent("ONB_USERNAME_FAILED")
                requireView().findViewById<TextInputLayout>(R.id.username_til).error = getString(
                        R.string.username_taken)
            } else {
                analyticsManager.trackCustomEvent("ONB_USERNAME_SUCCESS")
            }
        }?.failUi {
            if (requireView().findViewById<TextInputLayout>(R.id.username_til) == null)
                return@failUi

            requireView().findViewById<TextInputLayout>(R.id.username_til).error = it.localizedMessage
        }
    }

}
