package mom.social.socialmom.profile

import android.app.Dialog
import android.widget.TextView
import mom.social.socialmom.TestBackend
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer

/** A fresh account on the stand-in server; [signIn] logs the app in as it. */
class SignedIn(val name: String = "Ann", gender: String = "female") {
    val email = "${name.lowercase()}${System.nanoTime()}@example.com"
    val password = "Secret123"
    val id: String = TestBackend.server.createUser(email, "+1514" + (2000000 + (System.nanoTime() / 1000) % 7999999), password, name, "Doe", gender)
    val token: String get() = TestBackend.server.login(email, password)["accessToken"] as String

    fun call(method: String, path: String, body: Any? = null): Map<String, Any?> = TestBackend.server.call(token, method, path, body)

    fun signIn(): SignedIn = apply {
        TestBackend.connect()
        call("POST", "v2/terms/accept")
        TestBackend.await(TestBackend.app.accountRepository.login(email, null, password))
    }

    companion object {
        /** Frames run at once, so the toolbar's options menu exists before the server answers, as on a device. */
        fun frame() = org.robolectric.shadows.ShadowChoreographer.setFrameDelay(java.time.Duration.ZERO)
        fun dialog(): Dialog? = ShadowDialog.getLatestDialog()
        fun dialogText(): String? = dialog()?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()
    }
}
