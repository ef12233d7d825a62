package mom.social.socialmom

import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import mom.social.socialmom.core.UserPreferences
import nl.komponents.kovenant.Promise
import org.robolectric.Shadows.shadowOf
import java.io.File
import stubs.server.StubServer

/** Starts the stand-in backend once per test sandbox and points the app's settings at it. */
object TestBackend {
    val server: StubServer by lazy { StubServer.start(0, 0) }

    val app: SocialMomApplication get() = SocialMomApplication.appContext

    fun prefs(): UserPreferences = app.userPreferences

    fun connect(): UserPreferences = prefs().also {
        // ApiSupport caches its Retrofit (an earlier test's OkHttp client and preferences) in a companion object
        mom.social.socialmom.core.Networking.ApiSupport::class.java.getDeclaredField("mRestAdapter").also { f -> f.isAccessible = true }.set(null, null)
        (mom.social.socialmom.core.Networking.ApiSupport::class.java.getDeclaredField("mApiCache").also { f -> f.isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        it.restApiUrl = server.restUrl()
        it.chatApiUrl = server.chatUrl()
    }

    /** Runs the main looper until [done] holds, as the app's UI thread would. */
    fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Measures and lays out [v] at a phone's width, so that lists and pagers create their rows. */
    fun layout(v: View) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, 1080, 4000)
    }

    /** A small PNG in the app's cache, as a gallery or camera hands it back. */
    fun photo(name: String, height: Int = 40): Uri = Uri.fromFile(File(app.cacheDir, name).apply {
        outputStream().use { Bitmap.createBitmap(40, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    })

    fun <V, E> await(promise: Promise<V, E>): V {
        idleUntil { promise.isDone() }
        return promise.get()
    }

    fun <V, E> awaitError(promise: Promise<V, E>): E {
        idleUntil { promise.isDone() }
        check(promise.isFailure()) { "expected a failure" }
        return promise.getError()
    }

    const val PASSWORD = "Passw0rd!"

    /** Creates a ready (activated, set up, verified) user on the stand-in server; returns her account id and email. */
    fun createUser(first: String, last: String = "Test", gender: String = "female"): Pair<String, String> = "${first.lowercase()}${System.nanoTime()}@example.com"
        .let { e -> server.createUser(e, "+1514${2_000_000 + System.nanoTime() / 1000 % 7_999_999}", PASSWORD, first, last, gender) to e }

    /** A fresh access token of the server user [email]. */
    fun token(email: String, password: String = PASSWORD) = server.login(email, password)["accessToken"] as String

    /** Logs the app in through its own account repository; returns the signed-in account id. */
    fun login(email: String, password: String = PASSWORD): String? {
        connect()
        await(app.accountRepository.login(email, null, password))
        return prefs().accountId
    }

    /** The holder at [position], scrolled into view; found inside idleUntil, as a later answer may rebind the list. */
    fun holderAt(list: RecyclerView, position: Int): RecyclerView.ViewHolder {
        list.scrollToPosition(position)
        var holder: RecyclerView.ViewHolder? = null
        idleUntil { list.findViewHolderForAdapterPosition(position).also { holder = it } != null }
        return holder!!
    }

    /** [v] and every view under it, depth first. */
    fun views(v: View): Sequence<View> = sequence { yield(v); if (v is ViewGroup) for (i in 0 until v.childCount) yieldAll(views(v.getChildAt(i))) }

    /** The list of the popup (menu) window on top, laid out. */
    fun popupList(): ListView {
        val g = Class.forName("android.view.WindowManagerGlobal")
        val roots = g.getDeclaredField("mViews").also { it.isAccessible = true }.get(g.getMethod("getInstance").invoke(null)) as List<*>
        return roots.filterIsInstance<View>().reversed().firstNotNullOf { r -> layout(r); views(r).firstOrNull { it is ListView } } as ListView
    }
}
