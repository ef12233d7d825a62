package mom.social.socialmom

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
        TestBackend.connect()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(OnboardingSplashActivity::class.java.name, next.component?.className)
    }
}
