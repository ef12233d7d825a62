package mom.social.socialmom.profile

import android.app.Dialog
import android.widget.TextView
import mom.social.socialmom.TestBackend
import org.robolectric.shadows.ShadowDialog

/** A fresh account on the stand-in server; [signIn] logs the app in as it. */
class SignedIn(val name: String = "Ann", gender: String = "female") {
    val id: String
    val email: String
    init { val (i, e) = TestBackend.createUser(name, "Doe", gender); id = i; email = e }
    val token: String get() = TestBackend.token(email)

    fun call(method: String, path: String, body: Any? = null): Map<String, Any?> = TestBackend.server.call(token, method, path, body)

    fun signIn(): SignedIn = apply { call("POST", "v2/terms/accept"); TestBackend.login(email) }

    companion object {
        /** Frames run at once, so the toolbar's options menu exists before the server answers, as on a device. */
        fun frame() = org.robolectric.shadows.ShadowChoreographer.setFrameDelay(java.time.Duration.ZERO)
        fun dialog(): Dialog? = ShadowDialog.getLatestDialog()
        fun dialogText(): String? = dialog()?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()
    }
}
