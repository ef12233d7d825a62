/*
 * Robolectric tests that run the onboarding, splash, terms and account-settings screens against
 * the TestBackend server, then check navigation, stored preferences and server state. Each test
 * makes its own user, either through newUser or through raw server calls, and then works through
 * the UI or logs in straight through the app's account repository. started and waitStarted read
 * the next intent a screen launched. idleUntil sits between each action and its check so that
 * asynchronous work has finished before anything is asserted. Every user has its own email and
 * phone number, so no test depends on another.
 */
package mom.social.socialmom.onboarding

import android.view.View
import android.widget.TextView
import androidx.navigation.findNavController
import com.google.android.material.textfield.TextInputLayout
import mom.social.socialmom.R
import mom.social.socialmom.TestBackend
import mom.social.socialmom.TestBackend.idleUntil
import mom.social.socialmom.TestBackend.server
import mom.social.socialmom.feature.MainActivity
import mom.social.socialmom.feature.SplashActivity
import mom.social.socialmom.feature.onboarding.OnboardingActivity
import mom.social.socialmom.feature.profile.AccountSettingsActivity
import mom.social.socialmom.feature.terms.TermsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SessionTest {
    /**
     * Returns the class name of the next activity launched from a, or null if there is none.
     * Reading nextStartedActivity removes that intent from Robolectric's queue, so the next call
     * sees the following launch.
     */
    private fun started(a: android.app.Activity) = shadowOf(a).nextStartedActivity?.component?.className

    /**
     * Polls until an intent shows up and keeps it inside the predicate, because a second read
     * would find the queue already emptied. The !! relies on the loop having seen a non-null
     * intent before it returns.
     */
    private fun waitStarted(a: android.app.Activity): android.content.Intent {
        var next: android.content.Intent? = null
        idleUntil { shadowOf(a).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    /**
     * setup() runs the whole start-up lifecycle, so the returned activity already has its views
     * and navigation host in place.
     */
    private fun onboarding(): OnboardingActivity = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()

    /**
     * Sets the text on the EditText inside the TextInputLayout; it throws if the layout has no
     * edit text.
     */
    private fun type(a: android.app.Activity, id: Int, text: String) = a.findViewById<TextInputLayout>(id).editText!!.setText(text)

    /**
     * Connects the backend before creating the account, so any test that starts here has a
     * connected app. Every user gets the password "secret1", which later logins reuse; the
     * server's id for the account is returned.
     */
    private fun newUser(email: String, phone: String): String {
        TestBackend.connect()
        return server.createUser(email, phone, "secret1", "Ann", "Lee", "female")
    }

    @Test
    fun logsInByEmailAfterAWrongPassword() {
        val id = newUser("login.mom@example.com", "+15142851001")
        val act = onboarding()
        act.findViewById<View>(R.id.login_container).performClick()
        val nav = act.findNavController(R.id.nav_host_container)
        // Navigation after the click happens asynchronously, so the fields are only typed once the
        // login fragment is the current destination.
        idleUntil { nav.currentDestination?.id == R.id.onboardingLoginFragment }
        type(act, R.id.emailTextInput, "login.mom@example.com"); type(act, R.id.passwordTextInput, "wrong12")
        act.findViewById<View>(R.id.submitButton).performClick()
        // The toast is the only sign that the failed login has finished. After it, the test checks
        // that the screen stayed put and that no account id was stored.
        idleUntil { ShadowToast.getLatestToast() != null }
        assertEquals(R.id.onboardingLoginFragment, nav.currentDestination?.id)
        assertTrue(TestBackend.prefs().accountId.isNullOrEmpty())
        // Only the password is typed again; the email field still holds the address from the first
        // attempt.
        type(act, R.id.passwordTextInput, "secret1")
        act.findViewById<View>(R.id.submitButton).performClick()
        // On a successful login the app launches Splash and stores the same id the server returned
        // when the user was created.
        idleUntil { started(act) == SplashActivity::class.java.name }
        assertEquals(id, TestBackend.prefs().accountId)
    }

    @Test
    fun recoversPasswordFromTheLoginScreen() {
        newUser("forgot.mom@example.com", "+15142851002")
        val act = onboarding()
        act.findViewById<View>(R.id.login_container).performClick()
        val nav = act.findNavController(R.id.nav_host_container)
        idleUntil { nav.currentDestination?.id == R.id.onboardingLoginFragment }
        // No email is typed on the recovery screen. The reset-token check below shows that the
        // address entered on the login screen is the one submitted.
        type(act, R.id.emailTextInput, "forgot.mom@example.com")
        act.findViewById<View>(R.id.forgot_password_button).performClick()
        idleUntil { nav.currentDestination?.id == R.id.onboardingRecoverPasswordFragment }
        act.findViewById<View>(R.id.submit).performClick()
        idleUntil { nav.currentDestination?.id == R.id.onboardingLoginFragment }
        assertEquals(act.getString(R.string.onb_recover_success), ShadowToast.getTextOfLatestToast())
        assertNotNull(server.resetTokenFor("forgot.mom@example.com"))
    }

    @Test
    fun resumedSessionAcceptsTermsReachesMainAndLogsOut() {
        newUser("resume.mom@example.com", "+15142851003")
        val app = TestBackend.app
        // Logs in through the repository rather than the UI, so Splash starts with a stored
        // session. The refresh token is saved now so that later the test can show the server
        // rejects it after logout.
        TestBackend.await(app.accountRepository.login("resume.mom@example.com", null, "secret1"))
        val refresh = TestBackend.prefs().refreshToken
        // terms not yet accepted: Splash forces them, accepting goes back to Splash, which opens Main
        var splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val toTerms = waitStarted(splash)
        assertEquals(TermsActivity::class.java.name, toTerms.component?.className)
        val terms = Robolectric.buildActivity(TermsActivity::class.java, toTerms).setup().get()
        // Reads the HTML last loaded into the WebView through loadDataWithBaseURL, or an empty
        // string if nothing has been loaded yet.
        val web = { shadowOf(terms.findViewById<android.webkit.WebView>(R.id.webview)).lastLoadDataWithBaseURL?.data ?: "" }
        idleUntil { "Terms of Service" in web() }
        shadowOf(terms).clickMenuItem(R.id.change_language)
        idleUntil { "Conditions d'utilisation" in web() }
        // while the server can't be reached, agreeing records nothing: the screen stays and says so
        TestBackend.connect().restApiUrl = "http://127.0.0.1:1/"
        terms.findViewById<View>(R.id.cta_button).performClick()
        idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertTrue(TestBackend.prefs().needs_terms_acceptance)
        assertEquals(null, started(terms))
        TestBackend.connect()
        terms.findViewById<View>(R.id.cta_button).performClick()
        idleUntil { started(terms) == SplashActivity::class.java.name }
        // The server's own login response confirms that the acceptance was recorded, not just the
        // local flag.
        assertEquals(false, server.login("resume.mom@example.com", "secret1")["needsTermsAcceptance"])
        // A new Splash, started after acceptance, now goes straight to Main.
        splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idleUntil { started(splash) == MainActivity::class.java.name }
        // log out: the server forgets the session, the preferences are cleared
        val settings = Robolectric.buildActivity(AccountSettingsActivity::class.java).setup().get()
        settings.findViewById<TextView>(R.id.logoutButton).performClick()
        // The Splash launch is checked right after the click, before the logout itself is awaited
        // on the next line.
        assertEquals(SplashActivity::class.java.name, started(settings))
        idleUntil { !app.accountRepository.isLoggedIn() }
        // The old refresh token must no longer authorise a call on the session. runCatching turns
        // the expected exception into a failure result.
        assertTrue(runCatching { server.call(refresh, "POST", "v2/sessions/${server.accountIdFor("resume.mom@example.com")}", null) }.isFailure)
        assertTrue(settings.isFinishing)
    }

    @Test
    fun anExpiredTokenIsRefreshedAndAFailedRefreshLogsOut() {
        val id = newUser("token.mom@example.com", "+15142851004")
        val repo = TestBackend.app.accountRepository
        val prefs = TestBackend.prefs()
        TestBackend.await(repo.login("token.mom@example.com", null, "secret1"))
        val first = prefs.accessToken
        // Both the server's tokens and the locally stored expiration are marked stale, so the next
        // repository call has to refresh first. A new access token after that call proves the
        // refresh happened.
        server.expireAccessTokens(); prefs.tokenExpiration = 1L
        assertEquals(false, TestBackend.await(repo.checkForUsername("free.name")).isTaken)
        assertTrue(first != prefs.accessToken)
        // Deleting this session on the server makes the next refresh fail. The repository call
        // then errors out and the stored account id is cleared.
        server.call(null, "DELETE", "v2/sessions/$id/${prefs.refreshToken}", null)
        server.expireAccessTokens(); prefs.tokenExpiration = 1L
        TestBackend.awaitError(repo.checkForUsername("free.name"))
        assertTrue(prefs.accountId.isNullOrEmpty())
    }

    @Test
    fun splashRoutesAnUnconfiguredProfileToOnboardingAndLetsAConfiguredOneInWhenTheSessionCallFails() {
        TestBackend.connect()
        // This account is created and activated through raw calls but never given a profile, so
        // Splash sends it to Onboarding.
        server.call(null, "POST", "v2/accounts", mapOf("email" to "half.mom@example.com", "password" to "secret1", "phoneNumber" to "+15142851005"))
        server.call(null, "PUT", "v2/accounts/half.mom@example.com/activationCode", mapOf("activationCode" to server.activationCodeFor("half.mom@example.com")))
        TestBackend.await(TestBackend.app.accountRepository.login("half.mom@example.com", null, "secret1"))
        assertEquals(OnboardingActivity::class.java.name, waitStarted(Robolectric.buildActivity(SplashActivity::class.java).setup().get()).component?.className)

        val id = newUser("offline.mom@example.com", "+15142851006")
        val prefs = TestBackend.prefs()
        TestBackend.await(TestBackend.app.accountRepository.login("offline.mom@example.com", null, "secret1"))
        // With the session deleted on the server, a fully set-up user is still let through to Main
        // by Splash.
        server.call(null, "DELETE", "v2/sessions/$id/${prefs.refreshToken}", null)
        assertEquals(MainActivity::class.java.name, waitStarted(Robolectric.buildActivity(SplashActivity::class.java).setup().get()).component?.className)
    }
}
