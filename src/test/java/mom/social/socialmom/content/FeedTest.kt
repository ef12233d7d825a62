package mom.social.socialmom.content

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.EditText
import android.widget.TextView
import mom.social.socialmom.R
import mom.social.socialmom.TestBackend
import mom.social.socialmom.TestBackend.idleUntil
import mom.social.socialmom.TestBackend.server
import mom.social.socialmom.content.Fixture.card
import mom.social.socialmom.content.Fixture.click
import mom.social.socialmom.content.Fixture.textView
import mom.social.socialmom.content.Fixture.texts
import mom.social.socialmom.feature.profile.ProfileActivity
import mom.social.socialmom.feature.Content.ContentDetailsActivity
import mom.social.socialmom.feature.Content.ViewLikesActivity
import mom.social.socialmom.feature.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class FeedTest {
    companion object {
        val bea by lazy { Fixture.user("Bea") }
        val me by lazy { Fixture.user("Dee") }
    }

    private lateinit var controller: org.robolectric.android.controller.ActivityController<MainActivity>

    private fun feedWith(text: String): MainActivity {
        Fixture.loginApp(me)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        try { idleUntil { text in main.texts() } } finally { println("TEXTS " + main.texts()) }
        return main
    }

    private fun answer(button: Int = DialogInterface.BUTTON_POSITIVE) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
    }

    @Test
    fun likeAndUnlikeAPost() {
        val id = Fixture.post(bea, "Like me please")
        val main = feedWith("Like me please")
        main.card("Like me please").click(R.id.likeButton)
        idleUntil { Fixture.content(bea, id)["likeCount"].toString().startsWith("1") }
        assertEquals("1", main.card("Like me please").findViewById<TextView>(R.id.likeCountTextView)!!.text.toString())
        main.card("Like me please").click(R.id.likeButton)
        idleUntil { Fixture.content(bea, id)["likeCount"].toString().startsWith("0") }
        assertEquals("0", main.card("Like me please").findViewById<TextView>(R.id.likeCountTextView)!!.text.toString())
    }

    @Test
    fun openAPostAndComment() {
        val id = Fixture.post(bea, "Any tips for teething?")
        val main = feedWith("Any tips for teething?")
        main.card("Any tips for teething?").click(R.id.commentButton)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ContentDetailsActivity::class.java.name, intent.component?.className)
        val details = Robolectric.buildActivity(ContentDetailsActivity::class.java, intent).setup().get()
        idleUntil { (details.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)!!.adapter?.itemCount ?: 0) > 0 }
        val box = details.findViewById<EditText>(R.id.commentMessage)!!
        box.setText("   ")
        details.click(R.id.sendButton)
        box.setText("Frozen washcloths!")
        details.click(R.id.sendButton)
        idleUntil { "Frozen washcloths!" in details.texts() }
        val comments = server.call(bea.token, "GET", "v2/content/$id/comments", null)["comments"] as List<*>
        assertEquals(listOf("Frozen washcloths!"), comments.map { (it as Map<*, *>)["message"] })
    }

    @Test
    fun reportAPostAndItLeavesTheFeed() {
        val id = Fixture.post(bea, "Buy my stuff now")
        val main = feedWith("Buy my stuff now")
        main.card("Buy my stuff now").click(R.id.moreActionsButton)
        Fixture.pickMenuItem(R.id.report_content)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        answer()
        idleUntil { "Buy my stuff now" !in main.texts() }
    }

    @Test
    fun deleteOwnPost() {
        val id = Fixture.post(me, "Oops wrong post")
        val main = feedWith("Oops wrong post")
        main.card("Oops wrong post").click(R.id.moreActionsButton)
        Fixture.pickMenuItem(R.id.delete)
        answer()
        idleUntil { "Oops wrong post" !in main.texts() }
        assertTrue(runCatching { Fixture.content(me, id) }.isFailure)
    }

    @Test
    fun blockAUserAndTheirPostsLeave() {
        val gia = Fixture.user("Gia")
        Fixture.post(gia, "Blocked soon")
        val main = feedWith("Blocked soon")
        main.card("Blocked soon").click(R.id.moreActionsButton)
        Fixture.pickMenuItem(R.id.block)
        answer()
        idleUntil { server.call(me.token, "GET", "v2/users/${me.id}/blocklist", null).toString().contains(gia.id) }
        controller.pause().resume()
        idleUntil { "Blocked soon" !in main.texts() }
    }

    @Test
    fun seeWhoLiked() {
        val id = Fixture.post(bea, "Liked by many")
        server.call(bea.token, "PUT", "v1/content/$id/likes", mapOf("isLiked" to true))
        val main = feedWith("Liked by many")
        main.card("Liked by many").click(R.id.likeCountTextView)
        val likes = Robolectric.buildActivity(ViewLikesActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        idleUntil { "Bea Test" in likes.texts() }
    }

    @Test
    fun addAnEventToTheCalendar() {
        server.call(bea.token, "POST", "v2/events/${bea.id}", mapOf("title" to "Story time", "message" to "At the library",
            "eventAt" to mapOf("time" to "2030-06-14T15:00:00.000Z"), "location" to mapOf("lat" to 45.5, "lng" to -73.56, "displayName" to "Library")))
        val main = feedWith("Story time")
        main.card("Story time").click(R.id.moreActionsButton)
        Fixture.pickMenuItem(R.id.add_to_calendar)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_EDIT, "Story time", 1907679600000L, 1907679600000L + 3_600_000),
            listOf(intent.action, intent.getStringExtra("title"), intent.getLongExtra("beginTime", 0), intent.getLongExtra("endTime", 0)))
    }

    @Test
    fun tapAMentionToOpenTheProfile() {
        val name = (Fixture.content(bea, Fixture.post(bea, "Hi"))["author"] as Map<*, *>)["username"]
        Fixture.post(bea, "Thanks @$name for the tips")
        val main = feedWith("Thanks @$name for the tips")
        val text = main.textView("Thanks @$name for the tips")!!
        (text.text as Spanned).getSpans(0, text.length(), ClickableSpan::class.java).single().onClick(text)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(listOf(ProfileActivity::class.java.name, bea.id), listOf(intent.component?.className, intent.getStringExtra("USER_ID")))
    }
}
