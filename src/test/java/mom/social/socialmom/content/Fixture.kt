/*
 * Helpers for the feed tests: they make users and posts through the server's API, log the app in,
 * and find or click views by their visible text or id. Text lookups lay out the window first and
 * consider shown TextViews only.
 */
package mom.social.socialmom.content

import android.app.Activity
import android.view.View
import android.widget.TextView
import android.view.MenuItem
import androidx.recyclerview.widget.RecyclerView
import mom.social.socialmom.TestBackend
import mom.social.socialmom.TestBackend.layout
import mom.social.socialmom.TestBackend.server
import mom.social.socialmom.TestBackend.views

/** A user made through the stand-in server's API, and the app logged in as her. */
class Mom(val email: String, val id: String, val token: String)

object Fixture {
    fun user(name: String = "Ann"): Mom = TestBackend.createUser(name).let { (id, e) -> Mom(e, id, TestBackend.token(e)) }

    /**
     * Waits through TestBackend.await for the profile load, so an activity built afterwards starts
     * with a loaded account.
     */
    fun loginApp(m: Mom): Mom = m.also { TestBackend.login(m.email); TestBackend.await(TestBackend.app.accountRepository.loadProfile()) }

    fun post(m: Mom, text: String): String =
        server.call(m.token, "POST", "v2/posts/${m.id}", mapOf("message" to text, "visibility" to "public"))["contentId"] as String

    fun Activity.texts(): List<String> = window.decorView.also { layout(it) }.let(::views).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }.toList()

    fun Activity.textView(text: String): TextView? =
        window.decorView.also { layout(it) }.let(::views).firstOrNull { it is TextView && it.isShown && it.text.toString() == text } as TextView?

    /** The feed card (a RecyclerView row) that shows [text]. */
    fun Activity.card(text: String): View {
        var v: View = textView(text)!!
        // Walks up until the parent is a RecyclerView. A text outside any list reaches the root,
        // whose parent is not a View, and the cast throws.
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    /** Picks [itemId] in the popup menu that is showing (the window on top). */
    fun pickMenuItem(itemId: Int) {
        val list = TestBackend.popupList()
        // first throws if no item in the popup has itemId.
        val i = (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).itemId == itemId }
        list.performItemClick(null, i, 0)
    }

    fun content(m: Mom, id: String): Map<String, Any?> = server.call(m.token, "GET", "v2/content/$id", null)

    fun View.click(id: Int) { findViewById<View>(id)!!.performClick() }
    fun Activity.click(id: Int) { findViewById<View>(id)!!.performClick() }
}
