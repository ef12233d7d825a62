/*
 * Exercises the comment section of ContentDetailsActivity against the test backend: editing,
 * deleting, liking, reporting, replying with a mention suggestion, and the verification gate. Each
 * test gets its screen from details, which seeds one comment by a chosen author on a fresh post
 * and opens it for the logged-in viewer. The test then acts on the screen and polls the server
 * through comments until the change shows. The two users are lazy companion values, so each is
 * created once and shared by every test in the class.
 */
package mom.social.socialmom.content

import android.content.DialogInterface
import android.content.Intent
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import mom.social.socialmom.Utilities.TagAutocompleteView
import mom.social.socialmom.feature.momface.VerificationNeededFragment
import mom.social.socialmom.R
import mom.social.socialmom.TestBackend
import mom.social.socialmom.TestBackend.idleUntil
import mom.social.socialmom.TestBackend.server
import mom.social.socialmom.content.Fixture.card
import mom.social.socialmom.content.Fixture.click
import mom.social.socialmom.content.Fixture.texts
import mom.social.socialmom.feature.Content.ContentDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class CommentTest {
    companion object {
        /**
         * lazy delays user creation until first use inside a running test, then reuses the same
         * account.
         */
        val bea by lazy { Fixture.user("Bea") }
        val me by lazy { Fixture.user("Fay") }
    }

    /**
     * Reads the post's top-level comments as the viewer. The cast fails if the response has no
     * comments list.
     */
    private fun comments(id: String): List<Map<*, *>> =
        (server.call(me.token, "GET", "v2/content/$id/comments", null)["comments"] as List<*>).map { it as Map<*, *> }

    /** A post by Bea with one comment by [author], opened the way a feed card opens it. */
    private fun details(author: Mom, comment: String): Pair<ContentDetailsActivity, String> {
        // A new post on each call keeps the comment lists of different tests apart.
        val id = Fixture.post(bea, "Post for comments")
        server.call(author.token, "POST", "v2/content/$id/comments", mapOf("message" to comment))
        Fixture.loginApp(me)
        // FOCUS_COMMENTS_KEY set to true opens the screen on its comment area.
        val intent = Intent(TestBackend.app, ContentDetailsActivity::class.java).putExtra("CONTENT_ID", id).putExtra("FOCUS_COMMENTS_KEY", true)
        val details = Robolectric.buildActivity(ContentDetailsActivity::class.java, intent).setup().get()
        // Returns only after the seeded comment is rendered, so callers can look up its card right
        // away.
        idleUntil { comment in details.texts() }
        return details to id
    }

    @Test
    fun editAndDeleteOwnComment() {
        val (details, id) = details(me, "My first thought")
        val box = details.findViewById<EditText>(R.id.commentMessage)!!
        details.card("My first thought").click(R.id.moreOptionsIcon)
        Fixture.pickMenuItem(R.id.editComment)
        assertEquals("My first thought", box.text.toString())
        // Text that is only a space must be refused with the empty-comment alert instead of being
        // sent.
        box.setText(" ")
        details.click(R.id.sendButton)
        assertEquals(details.getString(R.string.commentEmptyMessage), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        box.setText("My second thought")
        details.click(R.id.sendButton)
        // The edit replaces the text of the existing comment, which stays the first entry.
        idleUntil { comments(id).firstOrNull()?.get("message") == "My second thought" }
        idleUntil { "My second thought" in details.texts() }
        details.card("My second thought").click(R.id.moreOptionsIcon)
        Fixture.pickMenuItem(R.id.deleteComment)
        idleUntil { comments(id).isEmpty() && "My second thought" !in details.texts() }
    }

    @Test
    fun likeAndReportAComment() {
        val (details, id) = details(bea, "Rude remark")
        details.card("Rude remark").click(R.id.like_container)
        // startsWith accepts the count whether the JSON number prints as 1 or 1.0.
        idleUntil { comments(id).first()["likeCount"].toString().startsWith("1") }
        details.card("Rude remark").click(R.id.moreOptionsIcon)
        Fixture.pickMenuItem(R.id.reportComment)
        // Picks the first entry of the report dialog. The reported comment must then disappear
        // from both the server list and the screen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        idleUntil { comments(id).isEmpty() && "Rude remark" !in details.texts() }
    }

    @Test
    fun replyToACommentWithAMentionSuggestionThenCommentOnThePost() {
        val (details, id) = details(bea, "Which stroller?")
        // The seeded comment's id is the place replies are read from below. Its author's username
        // drives the mention.
        val top = comments(id).single()["commentId"] as String
        val name = (comments(id).single()["author"] as Map<*, *>)["username"] as String
        details.card("Which stroller?").click(R.id.replyButtonText)
        val box = details.findViewById<EditText>(R.id.commentMessage)!!
        // Drops the last letter so the mention is partial. For a username "abc", the box holds
        // "@ab" and the suggestion list has something to complete.
        box.setText("@${name.dropLast(1)}")
        // The caret is placed at the end of the @word so that word is the one being completed.
        box.setSelection(box.length())
        val list = details.findViewById<TagAutocompleteView>(R.id.autoCompleteView)!!.recyclerView
        // Lays out the window on each poll, because the list is neither shown nor populated until
        // it has been measured and laid out.
        idleUntil { TestBackend.layout(details.window.decorView); list.isShown && list.childCount > 0 }
        list.getChildAt(0).performClick()
        // Choosing the suggestion completes the name and adds one trailing space.
        assertEquals("@$name ", box.text.toString())
        // the row is still on screen, but the caret is past every @word: a second tap changes nothing
        list.getChildAt(0).performClick()
        assertEquals("@$name ", box.text.toString())
        box.append("the light one")
        details.click(R.id.sendButton)
        idleUntil { "@$name the light one" in details.texts() }
        // Replies are listed under the top comment's id, not the post's, and must hold exactly the
        // one reply.
        val replies = server.call(me.token, "GET", "v2/content/$top/comments", null)["comments"] as List<*>
        assertEquals(listOf("@$name the light one"), replies.map { (it as Map<*, *>)["message"] })
        box.setText("Thanks all")
        details.click(R.id.sendButton)
        // The post's own list keeps the seeded comment first, then the new top-level comment, and
        // does not include the reply.
        idleUntil { comments(id).map { it["message"] } == listOf("Which stroller?", "Thanks all") }
    }

    /**
     * Walks the fragment tree depth first through each child manager, so nested fragments are
     * counted too.
     */
    private fun frags(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + frags(it.childFragmentManager) }

    @Test
    fun anUnverifiedMomCanNeitherLikeNorComment() {
        // The status is changed before details runs, so the screen opens for an unverified viewer.
        // finally restores it to valid so later tests see a verified user even if this one fails.
        server.setVerificationStatus(me.id, "notSubmitted")
        try {
            val (details, id) = details(bea, "Gate keeper")
            details.findViewById<RecyclerView>(R.id.recyclerView)!!.findViewHolderForAdapterPosition(0)!!.itemView.click(R.id.likeButton)
            details.findViewById<EditText>(R.id.commentMessage)!!.setText("Let me in")
            details.click(R.id.sendButton)
            // Two gate fragments are expected, one for the like and one for the send.
            idleUntil { frags(details.supportFragmentManager).count { it is VerificationNeededFragment } == 2 }
            // Neither action may reach the server: the like count stays 0 and the seeded comment
            // is the only one.
            assertEquals(0, (Fixture.content(bea, id)["likeCount"] as Number).toInt())
            assertEquals(listOf("Gate keeper"), comments(id).map { it["message"] })
        } finally {
            server.setVerificationStatus(me.id, "valid")
        }
    }
}
