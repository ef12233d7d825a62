/*
 * Walks a new user through OnboardingActivity's navigation graph against the test server: sign-up,
 * phone, SMS code, details with a city from the Places autocomplete screen, family with a child
 * and her photo, and username, then checks the saved profile. The shared `act` field holds the
 * current activity and is reassigned after a recreate, so every helper reads through it and sees
 * the live screen. Each step waits on the nav controller's current destination before touching
 * that step's views, since they exist only once the fragment is shown. A second test checks the
 * admin long press on the intro screen, which switches the API URLs.
 */
package mom.social.socialmom.onboarding

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.libraries.places.widget.AutocompleteActivity
import com.google.android.material.textfield.TextInputLayout
import mom.social.socialmom.R
import mom.social.socialmom.TestBackend
import mom.social.socialmom.TestBackend.idleUntil
import mom.social.socialmom.TestBackend.server
import mom.social.socialmom.feature.SplashActivity
import mom.social.socialmom.feature.onboarding.OnboardingActivity
import mom.social.socialmom.feature.onboarding.fragments.OnboardingFamilyFragment
import mom.social.socialmom.feature.onboarding.OnboardingSplashActivity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import net.rimoto.intlphoneinput.IntlPhoneInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    /**
     * Reassigned after controller.recreate(), so views fetched before that point should not be
     * reused.
     */
    private lateinit var act: OnboardingActivity

    /**
     * Id of the current destination in the nav host, or null when there is none.
     */
    private fun dest() = act.findNavController(R.id.nav_host_container).currentDestination?.id
    private fun til(id: Int) = act.findViewById<TextInputLayout>(id)
    private fun type(id: Int, text: String) = til(id).editText!!.setText(text)
    private fun click(id: Int) = act.findViewById<View>(id).performClick()
    /**
     * First fragment in the primary navigation fragment's child manager, which is the fragment
     * currently shown; it is cast to OnboardingFamilyFragment only on that step.
     */
    private fun family() = act.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.first()
    private fun waitFor(destination: Int) = idleUntil { dest() == destination }

    @Test
    fun newUserSignsUpActivatesNamesAndLandsOnSplash() {
        TestBackend.connect()
        val controller = Robolectric.buildActivity(OnboardingActivity::class.java).setup()
        act = controller.get()
        val email = "new.mom@example.com"
        // 2. sign up
        type(R.id.emailTextInput, "new.mom@gmial.com"); type(R.id.passwordTextInput, "123")
        // A misspelt domain produces a suggestion as the field error; the check runs
        // asynchronously, hence the wait.
        idleUntil { til(R.id.emailTextInput).error == act.getString(R.string.emailSuggested, "new.mom@gmail.com") }
        click(R.id.createAccountButton)
        // A three-character password is rejected when the account is created.
        assertEquals(act.getString(R.string.weakPassword), til(R.id.passwordTextInput).error)
        type(R.id.emailTextInput, "ana@social.mom")
        // An address already registered on the server is flagged after the lookup completes.
        idleUntil { til(R.id.emailTextInput).error == act.getString(R.string.emailAlreadyUsed) }
        type(R.id.emailTextInput, "new.mom@"); click(R.id.createAccountButton)
        assertEquals(act.getString(R.string.emailInvalid), til(R.id.emailTextInput).error)
        type(R.id.emailTextInput, email); type(R.id.passwordTextInput, "secret1")
        // Waits for the error to clear, so that creating the account proceeds to the phone step.
        idleUntil { til(R.id.emailTextInput).error == null }
        click(R.id.createAccountButton)
        waitFor(R.id.onboardingPhoneFragment)
        // 3. phone → account created
        val phone = act.findViewById<IntlPhoneInput>(R.id.phone_layout)
        // A number that is too short shows phone_error and stays on the step.
        phone.setNumber("123"); click(R.id.submit)
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.phone_error).visibility)
        phone.setNumber("+15142851234")
        click(R.id.submit)
        waitFor(R.id.onboardingPhoneConfirmationFragment)
        // Reads the first code, asks for a resend through the trouble dialog's negative button,
        // and waits for the success toast; the code read afterwards is the one that gets typed.
        val first = server.activationCodeFor(email)
        click(R.id.trouble_button)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == act.getString(R.string.onb_code_help_resend_success) }
        val code = server.activationCodeFor(email)
        assertNotNull(first); assertNotNull(code)
        // 4. the code, one digit per box, submits itself
        val boxes = act.findViewById<LinearLayout>(R.id.code_container).children.toList()
        (boxes.last() as EditText).setText("1")
        // Filling only the last box leaves phone_error showing; filling every box in order submits
        // with no button press.
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.phone_error).visibility)
        // Puts the i-th character of the code into the i-th box, so the code must have at least as
        // many characters as there are boxes.
        boxes.forEachIndexed { i, box -> (box as EditText).setText(code!![i].toString()) }
        waitFor(R.id.onboardingDetailsFragment)
        // 5. details, with the city from the Places stand-in
        click(R.id.next)
        // Submitting empty details flags first name, city and gender.
        assertNotNull(til(R.id.first_name).error); assertNotNull(til(R.id.city).error)
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.gender_error).visibility)
        type(R.id.first_name, "Ann"); type(R.id.last_name, "Lee"); click(R.id.female)
        // Focusing the city field launches autocomplete for a result. The test builds that
        // activity from the intent, searches for Montreal and passes its result code and data
        // back.
        til(R.id.city).editText!!.requestFocus()
        val pick = shadowOf(act).nextStartedActivityForResult.intent
        val places = Robolectric.buildActivity(AutocompleteActivity::class.java, pick).setup().get()
        findEdit(places.window.decorView)!!.run { setText("Montreal"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        shadowOf(act).receiveResult(pick, shadowOf(places).resultCode, shadowOf(places).resultIntent)
        idleUntil { til(R.id.city).editText!!.text.isNotEmpty() }
        click(R.id.next)
        waitFor(R.id.onboardingFamilyFragment)
        // back right after a user update: the list rebuild queued for the old view is skipped
        (family() as OnboardingFamilyFragment).run { viewModel!!.user.value = viewModel!!.user.value; act.onBackPressed(); parentFragmentManager.executePendingTransactions() }
        // Pressing next from details again must lead to the family step once more.
        idleUntil { dest() == R.id.onboardingDetailsFragment }
        click(R.id.next)
        waitFor(R.id.onboardingFamilyFragment)
        // 6. a child: the birthday is required
        click(R.id.add_child_button)
        // The add-child dialog lives in the family fragment's child manager under the
        // add_child_fragment tag.
        idleUntil { family().childFragmentManager.findFragmentByTag("add_child_fragment") != null }
        val dialog = family().childFragmentManager.findFragmentByTag("add_child_fragment")!!.requireView()
        dialog.findViewById<TextInputLayout>(R.id.first_name).editText!!.setText("Zoe")
        dialog.findViewById<View>(R.id.save_action).performClick()
        // Saving without a birthday shows the dob rationale on the birthday field.
        assertEquals(act.getString(R.string.add_child_dob_rationale), dialog.findViewById<TextInputLayout>(R.id.birthdayTextInput).error)
        dialog.findViewById<View>(R.id.birthday_button).performClick()
        (ShadowDialog.getLatestDialog() as android.app.DatePickerDialog).run { updateDate(2020, 4, 3); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        // An always-true condition simply runs pending main-thread work once before saving.
        idleUntil { true }
        dialog.findViewById<View>(R.id.save_action).performClick()
        // her photo, from the gallery: the result is the picture's, not a place
        val kids = act.findViewById<RecyclerView>(R.id.recyclerView)
        // The child appears after saving; laying out the list is needed so that getChildAt(0)
        // returns her row.
        idleUntil { kids.adapter?.itemCount == 1 }
        TestBackend.layout(kids); kids.getChildAt(0).performClick()
        // Chooses the second item of the photo dialog; the picked picture's URI is then returned
        // as an OK result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        val photo = TestBackend.photo("zoe.png")
        shadowOf(act).receiveResult(shadowOf(act).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(photo))
        // Waits for the latest dialog to close after the photo result.
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == false }
        // a second pick, answered after a rotation: the new screen asked for nothing and goes on
        kids.getChildAt(0).performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        val asked = shadowOf(act).nextStartedActivityForResult
        // recreate replaces the activity, and the old request code is dispatched to the new
        // registry; the flow should stay on the family step and continue.
        act = controller.recreate().get()
        act.activityResultRegistry.dispatchResult(asked.requestCode, Activity.RESULT_OK, Intent().setData(photo))
        waitFor(R.id.onboardingFamilyFragment)
        click(R.id.button_follows_next)
        waitFor(R.id.editUsernameFragment)
        // 7. username, saved lower-case
        type(R.id.username_til, "ab"); click(R.id.continue_button)
        assertEquals(act.getString(R.string.username_requirements), til(R.id.username_til).error)
        type(R.id.username_til, "ana.lopez"); click(R.id.continue_button)
        idleUntil { til(R.id.username_til).error == act.getString(R.string.username_taken) }
        type(R.id.username_til, "Ann.Lee.Mom")
        click(R.id.continue_button)
        // A mixed-case name is accepted and onboarding ends by starting SplashActivity.
        idleUntil { shadowOf(act).nextStartedActivity?.component?.className == SplashActivity::class.java.name }
        val id = server.accountIdFor(email)
        val me = server.login(email, "secret1")
        // The server stores the username lower-cased, with the first name and one child named Zoe
        // who has a picture.
        assertEquals("ann.lee.mom", (me["profile"] as Map<*, *>)["username"])
        assertEquals("Ann", (me["profile"] as Map<*, *>)["firstName"])
        val zoe = ((me["profile"] as Map<*, *>)["children"] as List<*>).single() as Map<*, *>
        assertEquals("Zoe", zoe["name"]); assertNotNull(zoe["profilePicture"])
        // The stored account id matches the server's id for the new email.
        assertEquals(id, TestBackend.prefs().accountId)
    }

    @Test
    fun introOpensOnboardingAndAdminSwitchesTheEnvironment() {
        // connect returns the preferences; adminMode lets the long press open the environment
        // dialog, whose positive button stores the production URLs.
        val prefs = TestBackend.connect().apply { adminMode = true }
        val intro = Robolectric.buildActivity(OnboardingSplashActivity::class.java).setup().get()
        val cta = intro.findViewById<View>(R.id.cta_button)
        cta.performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs pending work once so the chosen URLs are saved before being read.
        idleUntil { true }
        assertEquals(intro.getString(R.string.social_mom_prod_api_url), prefs.restApiUrl)
        assertEquals(intro.getString(R.string.social_mom_prod_chat_url), prefs.chatApiUrl)
        // A normal click opens OnboardingActivity.
        cta.performClick()
        assertEquals(OnboardingActivity::class.java.name, shadowOf(intro).nextStartedActivity.component?.className)
    }

    /**
     * Depth-first search for the first EditText in a view tree; used to find the autocomplete
     * screen's search field.
     */
    private fun findEdit(v: View): EditText? = when (v) {
        is EditText -> v
        is android.view.ViewGroup -> v.children.firstNotNullOfOrNull { findEdit(it) }
        else -> null
    }
}
