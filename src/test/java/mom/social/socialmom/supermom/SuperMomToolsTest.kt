package mom.social.socialmom.supermom

import android.graphics.Bitmap
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.navigation.NavigationView
import mom.social.socialmom.R
import mom.social.socialmom.TestBackend
import mom.social.socialmom.TestBackend.await
import mom.social.socialmom.TestBackend.idleUntil
import mom.social.socialmom.core.Networking.Services.AccountManagementService
import mom.social.socialmom.feature.MainActivity
import mom.social.socialmom.feature.profile.ProfileActivity
import mom.social.socialmom.feature.supermom.CommunityMomToolsActivity
import mom.social.socialmom.feature.supermom.SupermomReportedActivity
import mom.social.socialmom.feature.supermom.ui.SuperMomProfileVerificationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SuperMomToolsTest {
    private fun pendingUser(name: String): String {
        // newUser also logs the app in as this user, so the submission below is sent as her.
        val id = Session.newUser(name)
        TestBackend.server.setVerificationStatus(id, "notSubmitted")
        await(TestBackend.app.accountRepository.submitUserVerification(
            AccountManagementService.UserVerificationRequestData(name, "Pending", 1), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)))
        return id
    }

    /**
     * Reads the "verification" field by default; the asserts expect "valid" or "invalid" there,
     * and read refusalReason through the same helper.
     */
    private fun status(id: String, field: String = "verification") = Session.field(Session.state<Map<String, Any>>("accounts")[id]!!, field)

    @Test
    fun drawerOpensTheToolsHubWithTheBadge() {
        Session.supermom()
        // The badge count comes from prefs, so it is set before the activity is built; the hub
        // shows it as "2".
        TestBackend.prefs().pendingVerificationCount = 2
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val item = main.findViewById<NavigationView>(R.id.sub_nav_view).menu.findItem(R.id.supermomTools)
        assertTrue(item.isVisible)
        // Robolectric only records the started intent, so the hub is built by hand on the next
        // line.
        main.onNavigationItemSelected(item)
        assertEquals(CommunityMomToolsActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        val hub = Robolectric.buildActivity(CommunityMomToolsActivity::class.java).setup().get()
        assertEquals("2", hub.findViewById<TextView>(R.id.badge_count).text.toString())
        hub.findViewById<View>(R.id.verify_users_button).performClick()
        assertEquals(SuperMomProfileVerificationActivity::class.java.name, shadowOf(hub).nextStartedActivity.component?.className)
        hub.findViewById<View>(R.id.reported_content_button).performClick()
        assertEquals(SupermomReportedActivity::class.java.name, shadowOf(hub).nextStartedActivity.component?.className)
    }

    @Test
    fun regularMomsDoNotSeeTheTools() {
        Session.newUser("regular")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertFalse(main.findViewById<NavigationView>(R.id.sub_nav_view).menu.findItem(R.id.supermomTools).isVisible)
    }

    @Test
    fun approvesOneProfileAndRejectsAnotherWithAReason() {
        val approved = pendingUser("Approve")
        val rejected = pendingUser("Reject")
        Session.supermom()
        TestBackend.prefs().pendingVerificationCount = 2
        val activity = Robolectric.buildActivity(SuperMomProfileVerificationActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.pendingVerificationRecyclerView)
        // Lays the list out before each search so its children exist, then matches a row by the
        // first-name text.
        fun row(name: String): View? { TestBackend.layout(list); return (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.firstNameTextView).text == name } }
        idleUntil { row("Approve") != null && row("Reject") != null }

        row("Reject")!!.findViewById<View>(R.id.viewProfileButton).performClick()
        // The profile button opens ProfileActivity with the user's id in USER_ID.
        assertEquals(rejected, shadowOf(activity).nextStartedActivity.getStringExtra("USER_ID"))
        row("Reject")!!.findViewById<View>(R.id.pictureImageView).performClick()
        val viewer = ShadowDialog.getLatestDialog()
        assertTrue(viewer.isShowing)
        // The picture opens a dialog whose content holds a ViewPager2 with one page, matching the
        // one photo submitted.
        assertEquals(1, (viewer.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as ViewPager2).adapter!!.itemCount)
        viewer.dismiss()

        row("Approve")!!.findViewById<View>(R.id.approveButton).performClick()
        // Approving removes the row once the server answers, and sets the account to "valid".
        idleUntil { row("Approve") == null }
        assertEquals("valid", status(approved))

        row("Reject")!!.findViewById<View>(R.id.rejectButton).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // Spinner index 1 ends up as refusalReason "fake". The idle lets the selection reach its
        // listener before the button is clicked.
        dialog.findViewById<Spinner>(R.id.rejectionReasonSpinner).setSelection(1)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        dialog.findViewById<View>(R.id.rejectionReasonButton).performClick()
        idleUntil { row("Reject") == null }
        assertEquals("invalid", status(rejected))
        assertEquals("fake", status(rejected, "refusalReason"))
        // The prefs count falls from 2 to 0 after both decisions.
        assertEquals(0, TestBackend.prefs().pendingVerificationCount)
    }
}
