package mom.social.socialmom.supermom

import android.view.View
import mom.social.socialmom.TestBackend
import mom.social.socialmom.TestBackend.layout
import stubs.server.StubServer

/** Logs the app in as a seed or freshly created user on the stand-in server; returns the account id. */
object Session {
    fun login(email: String, password: String): String = TestBackend.login(email, password)!!

    /** Creates a user on the server only; returns its account id and access token. */
    fun serverUser(name: String, gender: String = "female"): Pair<String, String> = TestBackend.createUser(name, gender = gender).let { (id, e) -> id to TestBackend.token(e) }

    /** Creates a user and logs the app in as her; returns her account id. */
    fun newUser(name: String, gender: String = "female"): String = TestBackend.createUser(name, gender = gender).let { (id, e) -> login(e, TestBackend.PASSWORD); id }

    fun field(o: Any, name: String): Any? = o.javaClass.getDeclaredField(name).also { it.isAccessible = true }.get(o)

    fun supermom() = login("supermom@social.mom", "supermom")

    @Suppress("UNCHECKED_CAST")
    fun <T> state(name: String): T = StubServer::class.java.getDeclaredField("store").let { it.isAccessible = true; it.get(TestBackend.server) }
        .let { s -> s.javaClass.getDeclaredField(name).also { it.isAccessible = true }.get(s) as T }

    /** Lets a frame pass, lays the window out and returns the first view under [root] showing [text] (or matching [match]). */
    fun find(root: View, text: String? = null, match: (View) -> Boolean = { it is android.widget.TextView && it.text.toString() == text }): View? {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        layout(root.rootView)
        return TestBackend.views(root).firstOrNull(match)
    }

    /** Picks the item titled [title] in the popup menu on screen, as a tap on it would. */
    fun pickPopupItem(title: String) {
        val item = TestBackend.popupList().adapter.let { a -> (0 until a.count).map(a::getItem) }.filterIsInstance<android.view.MenuItem>().first { it.title.toString() == title }
        item.javaClass.getMethod("invoke").invoke(item)
    }

}
