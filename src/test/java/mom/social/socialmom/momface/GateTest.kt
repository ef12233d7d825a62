/*
 * Drives the main screen through the verification gate. Each test creates a user on the test
 * server with a gender and a verification status, logs her in through the app's account repository
 * and builds MainActivity. It then checks which activity gets launched or which gate fragment
 * appears. The `main` helper has to run before anything else in a test, because it connects the
 * backend and signs in before the activity exists. `started` empties the shadow's queue of
 * launched activities, so calling it once before an action means the next call sees only what that
 * action started.
 */
package mom.social.socialmom.momface

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import mom.social.socialmom.R
import mom.social.socialmom.TestBackend
import mom.social.socialmom.TestBackend.idleUntil
import mom.social.socialmom.TestBackend.server
import mom.social.socialmom.feature.MainActivity
import mom.social.socialmom.feature.momface.MomfaceActivity
import mom.social.socialmom.feature.momface.VerificationNeededFragment
import mom.social.socialmom.feature.navigation.VerifyBlockFragment
import mom.social.socialmom.feature.profile.DadBlockActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GateTest {
    /**
     * Connects the backend, creates the account with the given gender and sets its status on the
     * server, then awaits the repository login so that MainActivity is built with a session that
     * already carries that status; returns the new account id together with the activity.
     */
    private fun main(email: String, phone: String, gender: String, status: String): Pair<String, MainActivity> {
        TestBackend.connect()
        val id = server.createUser(email, phone, "secret1", "Alex", "Roy", gender)
        server.setVerificationStatus(id, status)
        TestBackend.await(TestBackend.app.accountRepository.login(email, null, "secret1"))
        return id to Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Each nextStartedActivity call removes one intent, so the sequence stops at the first null
     * and leaves the queue empty; a second call straight after returns an empty list.
     */
    private fun started(a: Activity) = generateSequence { shadowOf(a).nextStartedActivity }.map { it.component?.className }.toList()

    /**
     * Depth-first walk that includes nested child fragments, because the block fragment can sit
     * inside a host fragment rather than directly in the activity's manager.
     */
    private fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }

    @Test
    fun anUnverifiedMomIsGatedUntilHerProfileIsValid() {
        val (id, main) = main("gated.mom@example.com", "+15142853001", "female", "notSubmitted")
        // Drains launches made during setup, so the emptiness check below sees only what the post
        // button started.
        started(main)
        main.findViewById<View>(R.id.create_post_button).performClick()
        // The dialog is added through a fragment transaction, so the test waits for its tag to
        // appear before casting.
        idleUntil { main.supportFragmentManager.findFragmentByTag("dialog") != null }
        val dialog = main.supportFragmentManager.findFragmentByTag("dialog") as VerificationNeededFragment
        // A notSubmitted mom gets the dialog instead of a new screen.
        assertTrue(started(main).isEmpty())
        dialog.requireView().findViewById<View>(R.id.set_up_action).performClick()
        // Both queues are drained and joined, so the check passes whichever activity recorded the
        // MomfaceActivity launch.
        assertTrue(MomfaceActivity::class.java.name in started(dialog.requireActivity()) + started(main))
        main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.chats
        idleUntil { all(main.supportFragmentManager).any { it is VerifyBlockFragment } }

        // Once the server marks her valid, a new session has to be created for the app to pick up
        // the status; after that, the same button opens content creation directly.
        server.setVerificationStatus(id, "valid")
        TestBackend.await(TestBackend.app.accountRepository.createNewSession())
        main.findViewById<View>(R.id.create_post_button).performClick()
        assertTrue("mom.social.socialmom.feature.ContentCreation.CreateContentActivity" in started(main))
    }

    @Test
    fun aDadGetsTheDadBlockAndAMomDoesNot() {
        // Each main call builds a fresh user and activity: a male with a valid status still gets
        // DadBlockActivity, while a valid female does not.
        assertTrue(DadBlockActivity::class.java.name in started(main("dad@example.com", "+15142853002", "male", "valid").second))
        assertFalse(DadBlockActivity::class.java.name in started(main("mom@example.com", "+15142853003", "female", "valid").second))
    }

    @Test
    fun aPendingMomIsToldToWaitAndAGrandfatheredOneMayPostButNotChat() {
        val pending = main("waiting.mom@example.com", "+15142853004", "female", "pending").second
        started(pending)
        pending.findViewById<View>(R.id.create_post_button).performClick()
        idleUntil { pending.supportFragmentManager.findFragmentByTag("dialog") != null }
        val dialog = (pending.supportFragmentManager.findFragmentByTag("dialog") as VerificationNeededFragment).requireView()
        // For a pending status, the dialog's title is the verficiation_pending_title string.
        assertEquals(pending.getString(R.string.verficiation_pending_title), dialog.findViewById<TextView>(R.id.title).text.toString())
        dialog.findViewById<View>(R.id.set_up_action).performClick()
        // For a pending mom the set-up action launches nothing.
        assertTrue(started(pending).isEmpty())

        // A pendingGrandfathered mom posts without a dialog, but the chats tab still shows
        // VerifyBlockFragment.
        val old = main("old.mom@example.com", "+15142853005", "female", "pendingGrandfathered").second
        started(old)
        old.findViewById<View>(R.id.create_post_button).performClick()
        assertTrue("mom.social.socialmom.feature.ContentCreation.CreateContentActivity" in started(old))
        old.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.chats
        idleUntil { all(old.supportFragmentManager).any { it is VerifyBlockFragment } }
    }
}
