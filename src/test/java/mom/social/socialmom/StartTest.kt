/*
 * Checks which screen SplashActivity opens. With no stored session it starts the onboarding intro,
 * and with a signed-in session whose terms are accepted it starts MainActivity. The main screen
 * then has to show a post that another user made on the test server.
 */
package mom.social.socialmom

import mom.social.socialmom.content.Fixture
import mom.social.socialmom.content.Fixture.texts
import mom.social.socialmom.feature.MainActivity
import mom.social.socialmom.feature.SplashActivity
import mom.social.socialmom.feature.onboarding.OnboardingSplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun newUserLandsOnTheIntro() {
        // Points the preferences at the test server. The test reads the started activity without
        // idling, so the intro is expected to be started during setup itself.
        TestBackend.connect()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(OnboardingSplashActivity::class.java.name, next.component?.className)
    }

    @Test
    fun userWithASessionLandsOnTheFeed() {
        Fixture.post(Fixture.user("Fay"), "Welcome to the feed")
        val me = Fixture.loginApp(Fixture.user("Stella"))
        // Accepts the terms for this user on the server before the splash runs. Only after this
        // does the test expect the main screen rather than another step.
        TestBackend.server.call(me.token, "POST", "v2/terms/accept", null)

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The session check answers asynchronously, so the main looper is run until the splash has
        // started something.
        TestBackend.idleUntil { shadowOf(splash).peekNextStartedActivity() != null }
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // The feed loads from the server after setup, so the test idles until the other user's
        // post text appears somewhere in the main screen.
        TestBackend.idleUntil { "Welcome to the feed" in main.texts() }
    }
}
