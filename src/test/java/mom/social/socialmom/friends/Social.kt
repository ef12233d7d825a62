package mom.social.socialmom.friends

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import mom.social.socialmom.R
import mom.social.socialmom.TestBackend
import mom.social.socialmom.TestBackend.server

/** Users made through the stand-in server's own API, and small lookups into the running screens. */
object Social {
    class User(val id: String, val email: String, val token: String)

    fun user(first: String, last: String = "Test"): User = TestBackend.createUser(first, last).let { (id, e) -> User(id, e, TestBackend.token(e)) }

    /** Logs the app in as [u] through its own account repository. */
    fun signIn(u: User) { TestBackend.login(u.email) }

    fun call(u: User, method: String, path: String, body: Any? = null) = server.call(u.token, method, path, body)

    inline fun <reified T : Fragment> FragmentActivity.fragment(): T = find(supportFragmentManager, T::class.java)!!

    fun <T> find(fm: FragmentManager, c: Class<T>): T? {
        for (f in fm.fragments) {
            if (c.isInstance(f)) return c.cast(f)
            find(f.childFragmentManager, c)?.let { return it }
        }
        return null
    }

    fun Fragment.list(): RecyclerView = requireView().findViewById(R.id.recyclerView)

    /** The row at [position], scrolled into view. */
    fun RecyclerView.row(position: Int): View = TestBackend.holderAt(this, position).itemView

    fun texts(v: View): List<String> = TestBackend.views(v).filterIsInstance<android.widget.TextView>().map { it.text.toString() }.toList()

    /** The position of the row showing [text], waiting until the list has it. */
    fun RecyclerView.positionOf(text: String): Int {
        var found = -1
        TestBackend.idleUntil {
            found = (0 until (adapter?.itemCount ?: 0)).firstOrNull { p ->
                scrollToPosition(p)
                TestBackend.idleUntil { true }
                findViewHolderForAdapterPosition(p)?.let { h -> texts(h.itemView).any { it.contains(text) } } == true
            } ?: -1
            found >= 0
        }
        return found
    }
}
