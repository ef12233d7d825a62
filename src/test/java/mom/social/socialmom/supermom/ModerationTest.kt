package mom.social.socialmom.supermom

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import mom.social.socialmom.R
import mom.social.socialmom.TestBackend
import mom.social.socialmom.TestBackend.idleUntil
import mom.social.socialmom.feature.Content.ContentDetailsActivity
import mom.social.socialmom.feature.profile.ProfileActivity
import mom.social.socialmom.feature.supermom.SupermomReportedActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class ModerationTest {
    /**
     * A getter, so every use reads TestBackend.server afresh.
     */
    private val server get() = TestBackend.server

    /**
     * Each call posts as a new author and returns the contentId from the server's answer.
     */
    private fun post(message: String): String {
        val (id, token) = Session.serverUser("author")
        return server.call(token, "POST", "v2/posts/$id", mapOf("message" to message))["contentId"] as String
    }

    /**
     * Reports as a new user each time and returns that reporter's account id (.first); the token
     * is used only for this call.
     */
    private fun report(targetId: String) = Session.serverUser("reporter").also { (_, token) ->
        server.call(token, "POST", "v2/content/reported/$targetId", mapOf("reason" to "other")) }.first

    /**
     * Reads one field of the stored content object; throws if the id is not in the store.
     */
    private fun content(id: String, field: String) = Session.field(Session.state<Map<String, Any>>("contents")[id]!!, field)

    /**
     * Climbs from the view showing the text to the ancestor whose parent is the RecyclerView,
     * which is the whole row. Returns null if the text is not on screen, and throws if no such
     * ancestor exists.
     */
    private fun row(root: View, text: String): View? = Session.find(root, text)?.let { v -> generateSequence(v) { it.parent as? View }
        .first { it.parent is androidx.recyclerview.widget.RecyclerView } }

    /** The reporter row sits right under the reported item's row. */
    private fun actionsFor(root: View, text: String, choice: Int) {
        // row() is called twice here, and each call lets a frame pass through Session.find.
        val list = row(root, text)!!.parent as androidx.recyclerview.widget.RecyclerView
        val below = list.getChildAt(list.indexOfChild(row(root, text)) + 1)
        below.findViewById<View>(R.id.moreActionsButton).performClick()
        val selector = ShadowAlertDialog.getLatestAlertDialog()
        // The choice is the index in the selector list; the tests below use 0 to remove, 1 to keep
        // and 2 to move to the market.
        shadowOf(selector).clickOnItem(choice)
    }

    @Test
    fun validatesInvalidatesAndMovesReportedPostsToTheMarket() {
        val kept = post("Reported but fine ${System.nanoTime()}")
        val removed = post("Reported and removed ${System.nanoTime()}")
        val sold = post("Selling a stroller ${System.nanoTime()}")
        listOf(kept, removed, sold).forEach { report(it) }
        Session.supermom()
        val activity = Robolectric.buildActivity(SupermomReportedActivity::class.java).setup().get()
        val root = activity.window.decorView
        // Reads the message from the server on each call rather than keeping it.
        fun text(id: String) = content(id, "message") as String
        // All three reported rows must be shown before any action, so that the row under each one
        // exists.
        idleUntil { listOf(kept, removed, sold).all { row(root, text(it)) != null } }

        // Keeping the post drops it from the list but leaves removed set to false on the server.
        actionsFor(root, text(kept), 1)
        idleUntil { row(root, text(kept)) == null }
        assertEquals(false, content(kept, "removed"))

        actionsFor(root, text(removed), 0)
        idleUntil { row(root, text(removed)) == null }
        assertEquals(true, content(removed, "removed"))

        actionsFor(root, text(sold), 2)
        // Moving to the market asks for confirmation first; the post becomes an offer and is not
        // removed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { row(root, text(sold)) == null }
        assertEquals("offer", content(sold, "type"))
        assertEquals(false, content(sold, "removed"))
    }

    @Test
    fun validatesAndInvalidatesReportedCommentsAndOpensTheirPostAndReporter() {
        val postId = post("A post with comments ${System.nanoTime()}")
        val (_, token) = Session.serverUser("commenter")
        val kept = "Kind comment ${System.nanoTime()}"
        val removed = "Rude comment ${System.nanoTime()}"
        // The commenter posts both comments on the same post; their ids come from the "id" field
        // of each answer.
        val ids = listOf(kept, removed).map { server.call(token, "POST", "v2/content/$postId/comments", mapOf("message" to it))["id"] as String }
        // reporter holds the id of whoever reported the first comment; the second comment is
        // reported by another new user.
        val reporter = report(ids[0]).also { report(ids[1]) }
        Session.supermom()
        val activity = Robolectric.buildActivity(SupermomReportedActivity::class.java).setup().get()
        val root = activity.window.decorView
        idleUntil { row(root, kept) != null && row(root, removed) != null }

        val list = row(root, kept)!!.parent as androidx.recyclerview.widget.RecyclerView
        // The row under the comment holds the reporter's name and the button that leads to the
        // parent post.
        val info = list.getChildAt(list.indexOfChild(row(root, kept)) + 1)
        info.findViewById<View>(R.id.displayNameLabel).performClick()
        assertEquals(reporter, shadowOf(activity).nextStartedActivity.getStringExtra("USER_ID"))
        info.findViewById<View>(R.id.viewParentContentButton).performClick()
        // The reporter's profile opens at once, but the parent post opens only later, so the test
        // waits until an intent is queued.
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        shadowOf(activity).nextStartedActivity.let { assertEquals(ContentDetailsActivity::class.java.name, it.component?.className); assertEquals(postId, it.getStringExtra("CONTENT_ID")) }

        actionsFor(root, kept, 1)
        idleUntil { row(root, kept) == null }
        actionsFor(root, removed, 0)
        idleUntil { row(root, removed) == null }
        val comments = Session.state<Map<String, Any>>("comments")
        // The results follow the order of ids: the kept comment stays, and the rude one is
        // removed.
        assertEquals(listOf(false, true), ids.map { Session.field(comments[it]!!, "removed") })
    }

    @Test
    fun promotesAPostAndMovesAnotherToTheMarketFromItsCard() {
        val promoted = post("Promote me ${System.nanoTime()}")
        val moved = post("Move me ${System.nanoTime()}")
        Session.supermom()
        for (id in listOf(promoted, moved)) {
            // One details screen is built per post, each given its id through the CONTENT_ID
            // extra.
            val details = Robolectric.buildActivity(ContentDetailsActivity::class.java,
                Intent(TestBackend.app, ContentDetailsActivity::class.java).putExtra("CONTENT_ID", id)).setup().get()
            // The card is the nearest ancestor of the message view that contains promoteButton. It
            // is kept as a lambda so every call searches the current views again.
            val card = { Session.find(details.window.decorView, content(id, "message") as String)?.let { generateSequence(it) { it.parent as? View }
                .firstOrNull { it.findViewById<View>(R.id.promoteButton) != null } } }
            idleUntil { card() != null }
            if (id == promoted) {
                card()!!.findViewById<View>(R.id.promoteButton).let { assertEquals(View.VISIBLE, it.visibility); it.performClick() }
            } else {
                card()!!.findViewById<View>(R.id.moreActionsButton).performClick()
                // Moving to the market goes through the card's popup menu, picked by the item's
                // title.
                Session.pickPopupItem(details.getString(R.string.moveToMarketAction))
            }
            // Both paths finish on a confirmation dialog; its positive button sends the request.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // Both results are awaited together: the promoted post becomes featured and the moved one
        // becomes an offer.
        idleUntil { content(promoted, "featured") == true && content(moved, "type") == "offer" }
    }
}
