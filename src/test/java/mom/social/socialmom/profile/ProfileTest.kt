/*
 * Robolectric tests for the profile, edit-profile, account-settings, delete-account,
 * feed-preferences, muted-words and admin-mode screens. Each test makes users through SignedIn and
 * seeds server data with its call method before signIn, so the screen loads that data on start. It
 * then drives the activity through clicks, menu items, dialogs and faked activity results. Finally
 * it reads the server back through call or TestBackend.server to check what was saved. Dialog
 * lookups go through SignedIn, while popup menus and recorded reports go through Session.
 */
package mom.social.socialmom.profile

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place
import com.google.android.material.textfield.TextInputLayout
import mom.social.socialmom.R
import mom.social.socialmom.TestBackend
import mom.social.socialmom.TestBackend.idleUntil
import mom.social.socialmom.feature.Chat.ConversationActivity
import mom.social.socialmom.feature.Content.filter.ContentFilterActivity
import mom.social.socialmom.feature.SplashActivity
import mom.social.socialmom.feature.profile.AccountSettingsActivity
import mom.social.socialmom.feature.profile.DeleteAccountActivity
import mom.social.socialmom.feature.profile.EditPreferencesActivity
import mom.social.socialmom.feature.profile.EditProfileActivity
import mom.social.socialmom.feature.profile.ProfileActivity
import mom.social.socialmom.feature.profile.ProfileBasicFeedFragment
import mom.social.socialmom.Model.Content.Content
import mom.social.socialmom.supermom.Session
import net.rimoto.intlphoneinput.IntlPhoneInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import android.app.AlertDialog as PlatformAlert
import androidx.appcompat.app.AlertDialog as CompatAlert

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    /**
     * A getter, so each read returns the text of the newest dialog rather than a value captured
     * earlier.
     */
    private val dialogText get() = SignedIn.dialogText()

    /**
     * Screens show both the AppCompat and the platform AlertDialog, so both are handled; any other
     * dialog type gets no click.
     */
    private fun clickDialogOk() {
        when (val d = SignedIn.dialog()) {
            is CompatAlert -> d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
            is PlatformAlert -> d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // The predicate is always true, so no particular state is awaited; the call only gives
        // idleUntil a chance to run work queued by the click.
        idleUntil { true }
    }

    @Test
    fun ownProfileShowsTheCompletionCardAndDeclineHidesIt() {
        val me = SignedIn("Ann")
        me.call("POST", "v2/posts/${me.id}", mapOf("message" to "First post", "visibility" to "PUBLIC"))
        me.signIn()
        // frame() runs after the controller is built but before setup() starts the lifecycle.
        val a = Robolectric.buildActivity(ProfileActivity::class.java).also { SignedIn.frame() }.setup().get()
        idleUntil { a.findViewById<TextView>(R.id.nameTextView).text.contains("Ann") }
        // single() fails unless the profile hosts exactly one feed fragment.
        val feed = a.supportFragmentManager.fragments.filterIsInstance<ProfileBasicFeedFragment>().single()
        // contentList can hold items that are not Content, hence the safe cast. The wait ends once
        // the post created before sign-in has loaded.
        idleUntil { feed.contentList.any { (it as? Content)?.message == "First post" } }
        val card = a.findViewById<View>(R.id.activity_container)
        assertEquals(View.VISIBLE, card.visibility)
        assertTrue(a.findViewById<TextView>(R.id.activity_label).text.isNotEmpty())
        // Declining hides the completion card at once; no waiting is needed before the visibility
        // check.
        a.findViewById<View>(R.id.activity_decline).performClick()
        assertEquals(View.GONE, card.visibility)
    }

    @Test
    fun anotherUsersProfileSendsAFriendRequest() {
        val bea = SignedIn("Bea")
        val me = SignedIn("Cat").signIn()
        val a = Robolectric.buildActivity(ProfileActivity::class.java, Intent().putExtra("USER_ID", bea.id)).also { SignedIn.frame() }.setup().get()
        idleUntil { a.findViewById<TextView>(R.id.nameTextView).text.contains("Bea") }
        // The completion card shows only on your own profile; for another user it is GONE.
        assertEquals(View.GONE, a.findViewById<View>(R.id.activity_container).visibility)
        a.findViewById<View>(R.id.friend_button).performClick()
        // The request is sent asynchronously, so Bea's pending list is polled until the request
        // appears. The next line then checks that it came from Cat.
        idleUntil { (bea.call("GET", "v2/users/${bea.id}/relationships/pending")["relationships"] as List<*>).isNotEmpty() }
        assertEquals(me.id, ((bea.call("GET", "v2/users/${bea.id}/relationships/pending")["relationships"] as List<*>)[0] as Map<*, *>)["accountId"])
    }

    @Test
    fun anotherUsersProfileShowsTheirPostsOpensTheChatAndItsMenuRemovesReportsAndBlocks() {
        val bea = SignedIn("Bea")
        bea.call("POST", "v2/posts/${bea.id}", mapOf("message" to "Bea's post", "visibility" to "PUBLIC"))
        val me = SignedIn("Cal")
        // Cal invites and Bea accepts, so the two are friends before the profile screen opens.
        val rel = me.call("POST", "v2/users/${me.id}/relationships", mapOf("inviteeId" to bea.id))["relationshipId"]
        bea.call("PUT", "v2/users/${bea.id}/relationships/pending/$rel", mapOf("inviterId" to me.id))
        me.signIn()
        // Each call builds a new ProfileActivity for Bea, waits for her name to load, opens the
        // "more" popup and picks the item whose text matches the given string resource.
        fun open(menuItem: Int): ProfileActivity = Robolectric.buildActivity(ProfileActivity::class.java, Intent().putExtra("USER_ID", bea.id))
            .setup().get().also { a ->
                idleUntil { a.findViewById<TextView>(R.id.nameTextView).text.contains("Bea") }
                a.findViewById<View>(R.id.more).performClick()
                Session.pickPopupItem(a.getString(menuItem))
            }
        val a = open(R.string.menu_remove_friend)
        // Removing the friend empties Cal's relationship list, and the friend button shows again
        // so a new request can be sent.
        idleUntil { (me.call("GET", "v2/users/${me.id}/relationships")["relationships"] as List<*>).isEmpty() }
        idleUntil { a.findViewById<View>(R.id.friend_button).visibility == View.VISIBLE }
        val feed = a.supportFragmentManager.fragments.filterIsInstance<ProfileBasicFeedFragment>().single()
        idleUntil { feed.contentList.any { (it as? Content)?.message == "Bea's post" } }
        a.findViewById<View>(R.id.chat_button).performClick()
        // The chat intent must carry Bea's id under INTERLOCUTOR_ID_KEY.
        val chat = shadowOf(a).nextStartedActivity
        assertEquals(ConversationActivity::class.java.name, chat.component?.className)
        assertEquals(bea.id, chat.getStringExtra("INTERLOCUTOR_ID_KEY"))

        val reported = open(R.string.menu_report_user)
        // Reporting finishes the activity; the report is then found in the state that Session
        // keeps under "userReports".
        idleUntil { reported.isFinishing }
        assertTrue(Session.state<List<Map<String, Any?>>>("userReports").any { it["reporterId"] == me.id && it["userId"] == bea.id })
        val blocked = open(R.string.menu_block_user)
        idleUntil { blocked.isFinishing }
        // After blocking, Cal's blocklist holds exactly one entry, Bea.
        assertEquals(listOf(bea.id), (me.call("GET", "v2/users/${me.id}/blocklist")["blocklist"] as List<*>).map { (it as Map<*, *>)["accountId"] })
    }

    @Test
    fun theCompletionCardNamesTheLastMissingStepAndReloadsAfterTheEdit() {
        val me = SignedIn("Nia").signIn()
        val a = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        val label = a.findViewById<TextView>(R.id.activity_label)
        fun step(id: Int) = a.getString(R.string.viewProfileActivityNextStep, a.getString(id))
        // A new user has no birthday, so the card names the birthday step first.
        idleUntil { label.text.toString() == step(R.string.complete_profile_birthday) }
        a.findViewById<View>(R.id.activity_accept).performClick()
        val edit = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals(EditProfileActivity::class.java.name, edit.component?.className)
        // The birthday is written straight to the server while EditProfile is "open". The faked
        // RESULT_OK then makes the profile reload, and the card moves on to the description step.
        me.call("PUT", "v2/users/${me.id}", mapOf("birthday" to "1990-01-02T00:00:00.000Z"))
        shadowOf(a).receiveResult(edit, Activity.RESULT_OK, null)
        idleUntil { label.text.toString() == step(R.string.complete_profile_description) }
    }

    @Test
    fun editProfileNeedsACityThenSavesPhotosTheCityAndChildrenAndRemovesThePhotoAfterTheBackAlert() {
        val me = SignedIn("Lea")
        // Two children are seeded on the server before sign-in, so the edit screen lists Old and
        // Kid when it opens.
        listOf("Old", "Kid").forEach { me.call("POST", "v2/users/${me.id}/children", mapOf("name" to it, "gender" to "female", "birthday" to "2019-05-03T00:00:00.000Z")) }
        me.signIn()
        var a = Robolectric.buildActivity(EditProfileActivity::class.java).setup().get()
        shadowOf(a).clickMenuItem(R.id.saveMenuOption)
        // Saving with no city puts the lowercased required-field message on the city layout and
        // leaves the activity open.
        assertEquals(a.getString(R.string.fieldRequired, a.getString(R.string.onb_details_location)).lowercase(), a.findViewById<TextInputLayout>(R.id.city).error)
        assertFalse(a.isFinishing)

        val photo = TestBackend.photo("photo.png")
        // Taps the view and chooses an item in the dialog that opens. Item 2 starts no activity,
        // so the function returns there. For the other items, a RESULT_OK carrying the photo URI
        // is fed back to the started activity, and the test waits until the latest dialog is no
        // longer showing.
        fun pick(view: View, option: Int) {
            view.performClick()
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option)
            if (option == 2) return
            shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(photo))
            idleUntil { SignedIn.dialog()?.isShowing == false }
        }
        // TestBackend.layout is run on the list first so its rows exist as children. The row whose
        // first_name text matches is returned, or null if none does.
        fun child(name: String): View? = a.findViewById<RecyclerView>(R.id.recyclerView).let { l -> TestBackend.layout(l)
            (0 until l.childCount).map { l.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.first_name).text == name } }
        pick(a.findViewById(R.id.parentProfilePicture), 1)
        pick(a.findViewById(R.id.bannerPicture), 0)
        a.findViewById<TextInputLayout>(R.id.aboutMe).editText!!.setText("Picnics and puddles")
        a.findViewById<View>(R.id.city_wall).performClick()
        // The place comes back under "places.autocomplete.place", and the city field shows the
        // place's address rather than its name. The aboutMe text must still be there after the
        // result.
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("places.autocomplete.place", Place("q1", "Quebec City", "Quebec City, QC", LatLng(46.81, -71.21))))
        assertEquals("Quebec City, QC", a.findViewById<TextInputLayout>(R.id.city).editText!!.text.toString())
        assertEquals("Picnics and puddles", a.findViewById<TextInputLayout>(R.id.aboutMe).editText!!.text.toString())
        // Removing the Old row is checked on the server later: only Kid and Zoe remain.
        child("Old")!!.findViewById<View>(R.id.close_button).performClick()
        idleUntil { child("Old") == null }
        // Opening the photo picker from the Kid row gives that child a picture, which the check on
        // kids["Kid"] confirms after saving.
        pick(child("Kid")!!, 1)
        a.findViewById<View>(R.id.addChildButton).performClick()
        idleUntil { a.supportFragmentManager.findFragmentByTag("add_child_fragment") != null }
        val add = a.supportFragmentManager.findFragmentByTag("add_child_fragment")!!.requireView()
        add.findViewById<TextInputLayout>(R.id.first_name).editText!!.setText("Zoe")
        add.findViewById<View>(R.id.birthday_button).performClick()
        (SignedIn.dialog() as DatePickerDialog).run { updateDate(2021, 4, 3); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        idleUntil { add.findViewById<TextInputLayout>(R.id.birthdayTextInput).editText!!.text.isNotEmpty() }
        add.findViewById<View>(R.id.save_action).performClick()
        idleUntil { child("Zoe") != null }
        // One save sends the pictures, the city and the child changes together. The server then
        // must show both pictures, the location address, exactly Kid and Zoe, and a photo on Kid.
        shadowOf(a).clickMenuItem(R.id.saveMenuOption)
        idleUntil { a.isFinishing }
        val saved = me.call("GET", "v2/users/${me.id}")
        assertNotNull(saved["profilePicture"])
        assertNotNull(saved["bannerPicture"])
        assertEquals("Quebec City, QC", (saved["location"] as Map<*, *>)["address"])
        val kids = (saved["children"] as List<*>).map { it as Map<*, *> }.associateBy { it["name"] }
        assertEquals(setOf("Kid", "Zoe"), kids.keys)
        assertNotNull(kids["Kid"]!!["profilePicture"])

        // The repository's profile is reloaded, so the second EditProfile opens on the saved
        // pictures.
        TestBackend.await(TestBackend.app.accountRepository.loadProfile())
        a = Robolectric.buildActivity(EditProfileActivity::class.java).setup().get()
        // Item 2 clears the parent picture without any activity result. Pressing back on that
        // unsaved change brings up the save warning, and the negative button keeps the screen
        // open.
        pick(a.findViewById(R.id.parentProfilePicture), 2)
        a.onBackPressed()
        assertEquals(a.getString(R.string.editProfileActivitySaveWarning), dialogText)
        (SignedIn.dialog() as PlatformAlert).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertFalse(a.isFinishing)
        shadowOf(a).clickMenuItem(R.id.saveMenuOption)
        idleUntil { a.isFinishing }
        // Saving now removes the profile picture on the server while the banner stays exactly as
        // it was saved before.
        assertNull(me.call("GET", "v2/users/${me.id}")["profilePicture"])
        assertEquals(saved["bannerPicture"], me.call("GET", "v2/users/${me.id}")["bannerPicture"])
    }

    @Test
    fun editProfileRequiresAFirstNameAndSavesTheChange() {
        val me = SignedIn("Dee")
        // A location is seeded, so the city check passes and only the first-name rule is
        // exercised.
        me.call("PUT", "v2/users/${me.id}", mapOf("location" to mapOf("lat" to 45.5, "lng" to -73.5, "placeId" to "p1", "cityName" to "Montreal", "address" to "Montreal, QC")))
        me.signIn()
        val a = Robolectric.buildActivity(EditProfileActivity::class.java).setup().get()
        val first = a.findViewById<TextInputLayout>(R.id.first_name)
        first.editText!!.setText("")
        shadowOf(a).clickMenuItem(R.id.saveMenuOption)
        assertNotNull(first.error)
        assertFalse(a.isFinishing)
        first.editText!!.setText("Deedee")
        shadowOf(a).clickMenuItem(R.id.saveMenuOption)
        idleUntil { a.isFinishing }
        // The latest toast text is passed as the assertion message, so a failed save shows what
        // the app reported.
        assertEquals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), "Deedee", me.call("GET", "v2/users/${me.id}")["firstName"])
    }

    @Test
    fun accountSettingsSendOnlyTheChangedPhone() {
        val me = SignedIn("Eve").signIn()
        val a = Robolectric.buildActivity(AccountSettingsActivity::class.java).setup().get()
        a.findViewById<IntlPhoneInput>(R.id.phone_layout).setNumber("+15148720311")
        shadowOf(a).clickMenuItem(R.id.saveMenuOption)
        idleUntil { a.isFinishing }
        // Only the phone was changed, so the account's email must still be the original one.
        val account = me.call("GET", "v2/accounts/${me.id}")
        assertEquals("+15148720311", account["phoneNumber"])
        assertEquals(me.email, account["email"])
    }

    @Test
    fun accountSettingsValidateThePhoneTheEmailAndThePassword() {
        SignedIn("Fay").signIn()
        val a = Robolectric.buildActivity(AccountSettingsActivity::class.java).setup().get()
        val phone = a.findViewById<IntlPhoneInput>(R.id.phone_layout)
        val good = phone.number
        // "12" is rejected, which shows the phone error. Putting back the number that was loaded
        // hides the error on the next save, and the bad email is reported instead.
        phone.setNumber("12")
        shadowOf(a).clickMenuItem(R.id.saveMenuOption)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.phone_error).visibility)
        phone.setNumber(good)
        a.findViewById<EditText>(R.id.emailEditText).setText("not-an-email")
        shadowOf(a).clickMenuItem(R.id.saveMenuOption)
        assertEquals(View.GONE, a.findViewById<View>(R.id.phone_error).visibility)
        // This string is compared literally, not through a resource.
        assertEquals("Please enter a valid Email", a.findViewById<TextInputLayout>(R.id.emailTextInput).error)
        a.findViewById<EditText>(R.id.emailEditText).setText("fay2@example.com")
        a.findViewById<View>(R.id.changePassword).performClick()
        // changePassword is tapped before the password field is filled. "short" brings up the
        // weak-password dialog and keeps the activity open; "NewSecret123" is accepted.
        a.findViewById<EditText>(R.id.passwordEditText).setText("short")
        shadowOf(a).clickMenuItem(R.id.saveMenuOption)
        assertEquals(a.getString(R.string.accountSettingsWeakPassword), dialogText)
        assertFalse(a.isFinishing)
        a.findViewById<EditText>(R.id.passwordEditText).setText("NewSecret123")
        shadowOf(a).clickMenuItem(R.id.saveMenuOption)
        idleUntil { a.isFinishing }
        // Logging in on the server with the new email and password returns an access token, so
        // both changes were saved.
        assertNotNull(TestBackend.server.login("fay2@example.com", "NewSecret123")["accessToken"])
    }

    @Test
    fun resendTheVerificationEmail() {
        val me = SignedIn("Gia").signIn()
        val a = Robolectric.buildActivity(AccountSettingsActivity::class.java).setup().get()
        val button = a.findViewById<View>(R.id.resend_verification_button)
        // The resend button is visible for a freshly created account.
        assertEquals(View.VISIBLE, button.visibility)
        button.performClick()
        // The confirmation dialog names the account's email, and the server now holds an email
        // token for it.
        idleUntil { dialogText == a.getString(R.string.confirm_email_sent, me.email) }
        assertNotNull(TestBackend.server.emailTokenFor(me.email))
    }

    @Test
    fun deleteTheAccountAfterTheReasonAndTheCode() {
        val me = SignedIn("Hal").signIn()
        val a = Robolectric.buildActivity(DeleteAccountActivity::class.java).setup().get()
        val delete = a.findViewById<View>(R.id.executeDeleteAccountButton)
        delete.performClick()
        // With no reason given, the delete button shows the empty-message dialog and does nothing
        // else.
        assertEquals(a.getString(R.string.accountDeletionMessageEmpty), dialogText)
        a.findViewById<EditText>(R.id.deleteAccountReasonEditText).setText("Moving on")
        // "00000" does not match the code the screen displays, so the code-invalid dialog is
        // shown.
        a.findViewById<EditText>(R.id.deleteAccountConfirmationCodeEditText).setText("00000")
        delete.performClick()
        assertEquals(a.getString(R.string.accountDeletionCodeInvalid), dialogText)
        val code = a.findViewById<TextView>(R.id.deleteAccountConfirmationCodeTextView).text
        // The code is copied from the screen's own TextView, so the next tap passes the check and
        // deletes the account on the server.
        a.findViewById<EditText>(R.id.deleteAccountConfirmationCodeEditText).setText(code)
        delete.performClick()
        idleUntil { dialogText == a.getString(R.string.accountDeletionSuccessful) }
        assertNull(TestBackend.server.accountIdFor(me.email))
        // Only after OK on the success dialog does the screen launch Splash; by then the
        // repository is no longer logged in.
        clickDialogOk()
        assertEquals(SplashActivity::class.java.name, shadowOf(a).nextStartedActivity.component?.className)
        assertFalse(TestBackend.app.accountRepository.isLoggedIn())
    }

    @Test
    fun feedPreferencesNeedALanguageAndAreSavedAndReadBack() {
        val me = SignedIn("Ida").signIn()
        val a = Robolectric.buildActivity(EditPreferencesActivity::class.java).setup().get()
        // settings stays null until the preferences have loaded, so the checkboxes are only
        // changed after that.
        idleUntil { a.settings != null }
        a.findViewById<android.widget.CompoundButton>(R.id.feedLanguageEnglish).isChecked = false
        a.findViewById<android.widget.CompoundButton>(R.id.feedLanguageFrench).isChecked = false
        // With both languages unchecked, saving shows the language-required dialog instead of
        // finishing.
        shadowOf(a).clickMenuItem(R.id.saveMenuOption)
        assertEquals(a.getString(R.string.contentLanguageRequired), dialogText)
        a.findViewById<android.widget.CompoundButton>(R.id.feedLanguageFrench).isChecked = true
        a.findViewById<RadioButton>(R.id.localFeedRadioButton).performClick()
        shadowOf(a).clickMenuItem(R.id.saveMenuOption)
        idleUntil { a.isFinishing }
        val settings = me.call("GET", "v2/users/${me.id}/settings")
        // French alone is saved as ["fr"] and the local radio as "local". A second
        // EditPreferencesActivity then reads the same values back into its controls.
        assertEquals(listOf("fr"), settings["contentLanguages"])
        assertEquals("local", settings["defaultFeedMode"])
        val again = Robolectric.buildActivity(EditPreferencesActivity::class.java).setup().get()
        idleUntil { again.settings != null }
        assertFalse(again.findViewById<android.widget.CompoundButton>(R.id.feedLanguageEnglish).isChecked)
        assertTrue(again.findViewById<android.widget.CompoundButton>(R.id.feedLanguageFrench).isChecked)
        assertTrue(again.findViewById<RadioButton>(R.id.localFeedRadioButton).isChecked)
    }

    @Test
    fun mutedWordsAreAddedAndRemoved() {
        val me = SignedIn("Jo").signIn()
        val a = Robolectric.buildActivity(ContentFilterActivity::class.java).setup().get()
        shadowOf(a).clickMenuItem(R.id.add_content_filter)
        val d = SignedIn.dialog() as CompatAlert
        // The dialog's input has no id lookup here; findEdit searches the dialog window's view
        // tree for it.
        findEdit(d.window!!.decorView)!!.setText("diapers")
        d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // The list may be null or missing a word, so each check compares against true or false
        // explicitly.
        val words = { me.call("GET", "v2/users/${me.id}/settings")["blacklistedWords"] as List<*>? }
        idleUntil { words()?.contains("diapers") == true }
        // Calling onMentionClick with the word removes it from the server-side list.
        a.onMentionClick("diapers")
        idleUntil { words()?.contains("diapers") == false }
    }

    @Test
    fun hiddenAdminModeNeedsSixTapsByASupermom() {
        val me = SignedIn("Kim")
        // The account type is set on the server before sign-in, so the settings screen sees a
        // supermom.
        TestBackend.server.setAccountType(me.id, "supermom")
        me.signIn()
        val a = Robolectric.buildActivity(AccountSettingsActivity::class.java).setup().get()
        val admin = a.findViewById<View>(R.id.admin_button)
        // Five taps leave adminMode off; the sixth turns it on.
        repeat(5) { admin.performClick() }
        assertFalse(TestBackend.prefs().adminMode)
        admin.performClick()
        assertTrue(TestBackend.prefs().adminMode)
    }

    /**
     * Depth-first search that returns the first EditText in the view tree, or null if the tree has
     * none.
     */
    private fun findEdit(v: View): EditText? = when (v) {
        is EditText -> v
        is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findEdit(v.getChildAt(it)) }
        else -> null
    }
}
