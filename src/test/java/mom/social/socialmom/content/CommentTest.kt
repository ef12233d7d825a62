package mom.social.socialmom.content

import android.content.DialogInterface
import android.content.Intent
import android.widget.EditText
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
        val bea by lazy { Fixture.user("Bea") }
        val me by lazy { Fixture.user("Fay") }
    }

    private fun comments(id: String): List<Map<*, *>> =
        (server.call(me.token, "GET", "v2/content/$id/comments", null)["comments"] as List<*>).map { it as Map<*, *> }

    /** A post by Bea with one comment by [author], opened the way a feed card opens it. */
    private fun details(author: Mom, comment: String): Pair<ContentDetailsActivity, String> {
        val id = Fixture.post(bea, "Post for comments")
        server.call(author.token, "POST", "v2/content/$id/comments", mapOf("message" to comment))
        Fixture.loginApp(me)
        val intent = Intent(TestBackend.app, ContentDetailsActivity::class.java).putExtra("CONTENT_ID", id).putExtra("FOCUS_COMMENTS_KEY", true)
        val details = Robolectric.buildActivity(ContentDetailsActivity::class.java, intent).setup().get()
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
        box.setText(" ")
        details.click(R.id.sendButton)
        assertEquals(details.getString(R.string.commentEmptyMessage), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        box.setText("My second thought")
        details.click(R.id.sendButton)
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
        idleUntil { comments(id).first()["likeCount"].toString().startsWith("1") }
        details.card("Rude remark").click(R.id.moreOptionsIcon)
        Fixture.pickMenuItem(R.id.reportComment)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        idleUntil { comments(id).isEmpty() && "Rude remark" !in details.texts() }
    }
}
