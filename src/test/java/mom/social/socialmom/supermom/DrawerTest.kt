package mom.social.socialmom.supermom

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import co.mobiwise.materialintro.prefs.PreferencesManager
import com.google.android.material.navigation.NavigationView
import mom.social.socialmom.R
import mom.social.socialmom.TestBackend
import mom.social.socialmom.TestBackend.idleUntil
import mom.social.socialmom.feature.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DrawerTest {
    /**
     * setup() takes the activity through create, start and resume, so its views and fragments
     * exist when this returns.
     */
    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Hands the item from sub_nav_view's menu straight to the listener, so the drawer never has to
     * be opened or laid out.
     */
    private fun MainActivity.select(id: Int) = onNavigationItemSelected(findViewById<NavigationView>(R.id.sub_nav_view).menu.findItem(id))

    /**
     * Null both when no fragment has this tag and when it has no view yet; the tests poll on this
     * until it is non-null.
     */
    private fun MainActivity.review(): View? = (supportFragmentManager.findFragmentByTag("requestReviewFragment") as? DialogFragment)?.view

    @Test
    fun reviewPromptSendsHappyMomsToTheStoreAndFeedbackReachesTheAdmins() {
        Session.newUser("review")
        val main = main()
        idleUntil { main.review() != null }
        // Five stars followed by send must lead to a VIEW intent aimed at the store package, and
        // must clear shouldPromptReview.
        main.review()!!.findViewById<View>(R.id.star_5).performClick()
        main.review()!!.findViewById<View>(R.id.send_action).performClick()
        shadowOf(main).nextStartedActivity.let { assertEquals("com.android.vending", it.`package`); assertEquals(Intent.ACTION_VIEW, it.action) }
        assertFalse(TestBackend.prefs().shouldPromptReview())

        // Dismissing the first dialog makes the next review() lookup find the dialog that the
        // contact item opens, not the one already answered.
        main.supportFragmentManager.findFragmentByTag("requestReviewFragment")?.let { (it as DialogFragment).dismiss() }
        main.select(R.id.contactActivity)
        idleUntil { main.review() != null }
        // nanoTime makes the text unique, so the adminMessages check below cannot match another
        // test's message.
        val message = "Lovely app ${System.nanoTime()}"
        // The feedback field is found by type, as the first EditText under the dialog's view.
        Session.find(main.review()!!) { it is EditText }!!.let { (it as EditText).setText(message) }
        main.review()!!.findViewById<View>(R.id.send_action).performClick()
        idleUntil { Session.state<List<Map<String, Any>>>("adminMessages").any { it.toString().contains(message) } }
    }

    @Test
    fun dadsAreNeverAskedForAReview() {
        Session.newUser("dad", "male")
        val main = main()
        // Only a single idle pass is run, so this asserts that nothing already queued by then
        // shows a prompt to a male user.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(main.review())
    }

    @Test
    fun drawerOpensPrivacyAndResetsTheTutorialAfterTheWelcome() {
        Session.newUser("drawer")
        // Marking the review as submitted keeps the review prompt away, so the latest dialog below
        // is the welcome dialog.
        TestBackend.prefs().didSubmitReview()
        val main = main()
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.yesButton) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.yesButton).performClick()
        val prefs = PreferencesManager(main)
        assertTrue(prefs.isDisplayed("WelcomeDialog"))

        main.select(R.id.menu_action_privacy)
        // Privacy opens as a VIEW intent whose URL ends in /privacy; the asserts do not check the
        // host.
        shadowOf(main).nextStartedActivity.let { assertEquals(Intent.ACTION_VIEW, it.action); assertTrue(it.dataString!!.endsWith("/privacy")) }

        main.select(R.id.menu_action_reset_tutorial)
        // Resetting the tutorial clears the WelcomeDialog flag that the yes button set above.
        assertFalse(prefs.isDisplayed("WelcomeDialog"))
    }
}
