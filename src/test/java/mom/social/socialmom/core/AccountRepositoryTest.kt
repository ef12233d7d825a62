/*
 * Drives the account repository against the test backend through one account's whole lifecycle. It
 * signs up, is refused a login until activation, and activates with the server's code. A login
 * must then store its tokens and profile in the preferences returned by TestBackend.connect(). A
 * login with a wrong password must return an error code that maps to the app's invalid-login
 * string.
 */
package mom.social.socialmom.core

import mom.social.socialmom.R
import mom.social.socialmom.TestBackend
import mom.social.socialmom.TestBackend.await
import mom.social.socialmom.TestBackend.awaitError
import mom.social.socialmom.core.Networking.Errors.AccountManagementErrors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountRepositoryTest {
    @Test
    fun signUpActivateAndLogIn() {
        val prefs = TestBackend.connect()
        val server = TestBackend.server
        val repo = TestBackend.app.accountRepository
        // nanoTime keeps the email and phone unique per run; the phone takes the last seven digits
        // zero-padded, e.g. 123 becomes "+15140000123".
        val email = "layers${System.nanoTime()}@example.com"
        val phone = "+1514" + (System.nanoTime() % 10_000_000).toString().padStart(7, '0')

        val account = await(repo.createAccount(email, "Secret123", phone))
        assertEquals(server.accountIdFor(email), account.accountId)
        val notYet = awaitError(repo.login(email, null, "Secret123"))
        assertEquals(AccountManagementErrors.accountNotActivated_code, notYet.apiErrorCode)
        await(repo.activateAccount(email, server.activationCodeFor(email)))

        val session = await(repo.login(email, null, "Secret123"))
        assertTrue(repo.isLoggedIn())
        assertEquals(session.accessToken, prefs.accessToken)
        assertEquals(session.refreshToken, prefs.refreshToken)
        assertEquals(account.accountId, prefs.accountId)
        assertEquals(email, prefs.userEmail)
        assertEquals(account.accountId, prefs.userProfile.accountId)
        // Calls the server directly with the stored access token to check that the token
        // authenticates.
        val info = server.call(prefs.accessToken, "GET", "v2/accounts/${account.accountId}", null)
        assertEquals(email, info["email"])

        val refused = awaitError(repo.login(email, null, "Wrong1234"))
        // The refusal must carry code 2500, and createFromErrorId must turn that code into the
        // invalidUserLogin text.
        assertEquals(2500, refused.apiErrorCode)
        assertEquals(TestBackend.app.getString(R.string.invalidUserLogin),
            AccountManagementErrors.createFromErrorId(refused.apiErrorCode).message)
    }
}
