package mom.social.socialmom.supermom

import android.view.View
import mom.social.socialmom.TestBackend
import mom.social.socialmom.TestBackend.layout
import stubs.server.StubServer

/** Logs the app in as a seed or freshly created user on the stand-in server; returns the account id. */
object Session {
    fun login(email: String, password: String): String {
        TestBackend.connect()
        TestBackend.await(TestBackend.app.accountRepository.login(email, null, password))
        return TestBackend.prefs().accountId!!
    }

    /** Creates a user on the server only; returns its account id and access token. */
    fun serverUser(name: String, gender: String = "female"): Pair<String, String> = create(name, gender).let { (id, email) ->
        id to TestBackend.server.login(email, "password")["accessToken"] as String }

    /** Creates a user and logs the app in as her; returns her account id. */
    fun newUser(name: String, gender: String = "female"): String = create(name, gender).let { (id, email) -> login(email, "password"); id }

    private fun create(name: String, gender: String): Pair<String, String> {
        val email = "$name${System.nanoTime()}@social.mom"
        return TestBackend.server.createUser(email, "+1514" + "%07d".format(System.nanoTime() % 10_000_000), "password", name, "Test", gender) to email
    }

    fun field(o: Any, name: String): Any? = o.javaClass.getDeclaredField(name).also { it.isAccessible = true }.get(o)

    fun supermom() = login("supermom@social.mom", "supermom")

    @Suppress("UNCHECKED_CAST")
    fun <T> state(name: String): T = StubServer::class.java.getDeclaredField("store").let { it.isAccessible = true; it.get(TestBackend.server) }
        .let { s -> s.javaClass.getDeclaredField(name).also { it.isAccessible = true }.get(s) as T }

    /** Lets a frame pass, lays the window out and returns the first view under [root] showing [text] (or matching [match]). */
    fun find(root: View, text: String? = null, match: (View) -> Boolean = { it is android.widget.TextView && it.text.toString() == text }): View? {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        layout(root.rootView)
        fun walk(v: View): View? = if (match(v)) v else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { walk(g.getChildAt(it)) } }
        return walk(root)
    }

    /** Picks the item titled [title] in the popup menu on screen, as a tap on it would. */
    fun pickPopupItem(title: String) {
        val global = Class.forName("android.view.WindowManagerGlobal").let { g -> g.getDeclaredField("mViews").also { it.isAccessible = true }.get(g.getMethod("getInstance").invoke(null)) }
        val lists = (global as List<*>).filterIsInstance<View>().reversed().mapNotNull { find(it) { v -> v is android.widget.ListView } as android.widget.ListView? }
        val item = lists.flatMap { l -> (0 until l.adapter.count).map { l.adapter.getItem(it) } }.filterIsInstance<android.view.MenuItem>().first { it.title.toString() == title }
        item.javaClass.getMethod("invoke").invoke(item)
    }

}
