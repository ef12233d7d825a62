/*
 * Exercises the verification flow in MomfaceActivity against the test server. One test submits a
 * gesture selfie and expects the server status to become pending. The other starts from
 * SplashActivity with an invalid user and files an appeal. `loggedIn` has to run before any
 * activity is built, since it connects the backend, creates the user with the given status and
 * waits for the repository login. Outcomes are read back through `verificationOf`, which logs in
 * on the server directly rather than through the app.
 */
package mom.social.socialmom.momface

import android.app.Activity
import android.content.Intent
import android.view.View
import com.google.android.material.textfield.TextInputLayout
import mom.social.socialmom.R
import mom.social.socialmom.TestBackend
import mom.social.socialmom.TestBackend.idleUntil
import mom.social.socialmom.TestBackend.server
import mom.social.socialmom.feature.SplashActivity
import mom.social.socialmom.feature.WebViewActivity
import mom.social.socialmom.feature.momface.MomfaceActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MomfaceTest {
    private fun loggedIn(email: String, phone: String, status: String): String {
        TestBackend.connect()
        val id = server.createUser(email, phone, "secret1", "Ann", "Lee", "female")
        server.setVerificationStatus(id, status)
        TestBackend.await(TestBackend.app.accountRepository.login(email, null, "secret1"))
        return id
    }

    /**
     * Reads profileVerificationStatus from a fresh server login; the password matches the one that
     * loggedIn sets.
     */
    private fun verificationOf(email: String) = server.login(email, "secret1")["profileVerificationStatus"]

    @Test
    fun submitsAGestureSelfie() {
        loggedIn("selfie.mom@example.com", "+15142852001", "notSubmitted")
        val act = Robolectric.buildActivity(MomfaceActivity::class.java).setup().get()
        act.findViewById<View>(R.id.continueButton).performClick()
        act.findViewById<View>(R.id.gesture_image).performClick()
        // The gesture image launches a picker for a result, and its intent is needed to route the
        // photo back to the activity.
        val picker = shadowOf(act).nextStartedActivityForResult.intent
        val photo = TestBackend.photo("selfie.png")
        shadowOf(act).receiveResult(picker, Activity.RESULT_OK, Intent().setData(photo))
        idleUntil { act.findViewById<View>(R.id.profileCaptureContinueButton) != null }
        val first = act.findViewById<TextInputLayout>(R.id.first_name)
        // With an empty first name, continue is refused and the incomplete-first-name error is set
        // on the field.
        first.editText!!.setText("")
        act.findViewById<View>(R.id.profileCaptureContinueButton).performClick()
        assertEquals(act.getString(R.string.editProfileActivityUserProfileIncompleteFirstName), first.error)
        first.editText!!.setText("Ann")
        // Waits until the gesture image shows the picked photo as a bitmap, so that the second
        // continue submits with the picture in place.
        idleUntil { act.findViewById<android.widget.ImageView>(R.id.gesture_image).drawable is android.graphics.drawable.BitmapDrawable }
        act.findViewById<View>(R.id.profileCaptureContinueButton).performClick()
        // A successful submit finishes the activity with RESULT_OK, and the server then reports
        // pending.
        idleUntil { act.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(act).resultCode)
        assertEquals("pending", verificationOf("selfie.mom@example.com"))
    }

    @Test
    fun splashSendsARejectedUserToMomfaceWhoAppeals() {
        loggedIn("appeal.mom@example.com", "+15142852002", "invalid")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Splash routes asynchronously, so the test waits until it has queued a for-result launch
        // before checking that the target is MomfaceActivity.
        idleUntil { shadowOf(splash).peekNextStartedActivityForResult() != null }
        val momface = shadowOf(splash).nextStartedActivityForResult
        assertEquals(MomfaceActivity::class.java.name, momface.intent.component?.className)
        // Builds MomfaceActivity from the exact intent that splash sent, so it receives the same
        // extras.
        val act = Robolectric.buildActivity(MomfaceActivity::class.java, momface.intent).setup().get()
        act.findViewById<View>(R.id.appealButton).performClick()
        // The appeal opens a WebViewActivity; the sequence drains queued launches until it finds
        // one, after which the server reports appealSubmitted.
        idleUntil { generateSequence { shadowOf(act).nextStartedActivity }.any { it.component?.className == WebViewActivity::class.java.name } }
        assertEquals("appealSubmitted", verificationOf("appeal.mom@example.com"))
    }
}
