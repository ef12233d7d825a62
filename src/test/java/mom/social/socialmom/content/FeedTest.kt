/*
 * Robolectric tests that run the main feed against the test server. Each test seeds posts, offers
 * or events as another user with server.call. feedWith then logs the app in as me, saves any
 * settings change, builds MainActivity and waits until a given text is shown. Later steps find a
 * card by its visible text and click one of its views or a popup menu item. They then check the
 * Intent the activity started, the texts now shown, or what the server holds. feedWith keeps the
 * ActivityController in controller, so lifecycle steps later in a test act on that same activity.
 */
package mom.social.socialmom.content

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.EditText
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import mom.social.socialmom.Model.Profile.Settings.FeedModes
import mom.social.socialmom.Model.Profile.Settings.UserSettings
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
import mom.social.socialmom.feature.Content.BaseContentFeedFragment
import mom.social.socialmom.feature.Content.ViewOffersFragment
import mom.social.socialmom.feature.ContentCreation.CreateContentActivity
import mom.social.socialmom.feature.FullScreenVideoActivity
import mom.social.socialmom.feature.MainActivity
import mom.social.socialmom.feature.navigation.FeedContainerFragment
import org.junit.Assert.assertFalse
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer
import java.time.Duration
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
        /**
         * Created on first access, so the server call runs inside a test; later reads of the same
         * property return the same user.
         */
        val bea by lazy { Fixture.user("Bea") }
        val me by lazy { Fixture.user("Dee") }
    }

    /**
     * Set by feedWith; because it is lateinit, reading it before feedWith has run throws.
     */
    private lateinit var controller: org.robolectric.android.controller.ActivityController<MainActivity>

    /**
     * The steps run in order: login, then settings, then the activity is built with setup(), so it
     * is created with the user and settings already stored. A null text skips the wait. The
     * visible texts are printed in finally, so a wait that fails still leaves them in the test
     * output.
     */
    private fun feedWith(text: String?, settings: (UserSettings) -> Unit = {}): MainActivity {
        Fixture.loginApp(me)
        // also applies the lambda to the stored settings object and then saves that same object;
        // the default lambda changes nothing, so the settings are saved as they were.
        TestBackend.prefs().run { saveUserSettings(userSettings.also(settings)) }
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        try { idleUntil { text == null || text in main.texts() } } finally { println("TEXTS " + main.texts()) }
        return main
    }

    /**
     * Clicks one button of the most recent AlertDialog, the positive one unless another is given;
     * the report, delete and block flows confirm through it.
     */
    private fun answer(button: Int = DialogInterface.BUTTON_POSITIVE) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
    }

    @Test
    fun likeAndUnlikeAPost() {
        val id = Fixture.post(bea, "Like me please")
        val main = feedWith("Like me please")
        main.card("Like me please").click(R.id.likeButton)
        // The server's count is turned into text and only its start is compared, so a count that
        // comes back as 1 or as 1.0 passes alike; the card's own counter is then checked against
        // it.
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
        // The comment button must start ContentDetailsActivity, which is then built from that very
        // Intent so it receives the same extras.
        main.card("Any tips for teething?").click(R.id.commentButton)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ContentDetailsActivity::class.java.name, intent.component?.className)
        val details = Robolectric.buildActivity(ContentDetailsActivity::class.java, intent).setup().get()
        // itemCount ?: 0 treats an adapter that is not set yet as empty, so the wait goes on
        // instead of throwing.
        idleUntil { (details.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)!!.adapter?.itemCount ?: 0) > 0 }
        val box = details.findViewById<EditText>(R.id.commentMessage)!!
        // A whitespace-only message is sent first. The final check wants exactly one comment on
        // the server, so this send must post nothing.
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
        // Picks the item at index 1 of the list dialog that the report menu opens, then answer()
        // confirms it.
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
        // Fetching the deleted content must now throw from server.call; runCatching turns that
        // into a failure result.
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
        // The server's blocklist is polled for gia's id. Only then is the activity paused and
        // resumed, and the post is expected to be gone after that resume.
        idleUntil { server.call(me.token, "GET", "v2/users/${me.id}/blocklist", null).toString().contains(gia.id) }
        controller.pause().resume()
        idleUntil { "Blocked soon" !in main.texts() }
    }

    @Test
    fun seeWhoLiked() {
        val id = Fixture.post(bea, "Liked by many")
        // bea likes her own post before the feed opens, so the like count has a like to list.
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
        // The expected begin is the eventAt instant as epoch milliseconds, and the end is
        // 3_600_000 ms, one hour, after it.
        assertEquals(listOf(Intent.ACTION_EDIT, "Story time", 1907679600000L, 1907679600000L + 3_600_000),
            listOf(intent.action, intent.getStringExtra("title"), intent.getLongExtra("beginTime", 0), intent.getLongExtra("endTime", 0)))
    }

    @Test
    fun tapAMentionToOpenTheProfile() {
        // This first post is made only to read bea's username from its author map.
        val name = (Fixture.content(bea, Fixture.post(bea, "Hi"))["author"] as Map<*, *>)["username"]
        Fixture.post(bea, "Thanks @$name for the tips")
        val main = feedWith("Thanks @$name for the tips")
        // single() below requires the text to hold exactly one ClickableSpan, the mention. Its
        // onClick is called directly in place of a touch.
        val text = main.textView("Thanks @$name for the tips")!!
        (text.text as Spanned).getSpans(0, text.length(), ClickableSpan::class.java).single().onClick(text)
        val intent = shadowOf(main).nextStartedActivity
        // The profile must open with bea's id, so the mention's username has to be resolved to her
        // user id.
        assertEquals(listOf(ProfileActivity::class.java.name, bea.id), listOf(intent.component?.className, intent.getStringExtra("USER_ID")))
    }

    /**
     * Flattens the fragment tree depth first, each fragment before its children, so fragments held
     * in child managers, such as those under FeedContainerFragment, are found too.
     */
    private fun frags(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + frags(it.childFragmentManager) }

    /**
     * Returns the shown TextViews under v only. Unlike Activity.texts it does not lay out first,
     * so callers lay out before reading.
     */
    private fun texts(v: View) = TestBackend.views(v).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }.toList()

    @Test
    fun tabsFollowThePreferencesAndTheMarketplaceListsOffers() {
        Fixture.post(bea, "Not for sale")
        server.call(bea.token, "POST", "v2/offers/${bea.id}", mapOf("offerName" to "Oak crib", "message" to "Solid wood", "price" to "50"))
        val main = feedWith(null) { it.defaultFeedMode = FeedModes.local }
        val tabs = frags(main.supportFragmentManager).filterIsInstance<FeedContainerFragment>().single().requireView().findViewById<TabLayout>(R.id.tab_layout)
        // Five tabs are expected in this order, compared through the strings of their resources:
        // local, smart, friend, publications, offers.
        assertEquals(listOf(R.string.feedActivityLocalFeedTitle, R.string.feedActivitySmartTitle, R.string.feedActivityFriendFeedTitle,
            R.string.feedActivityPublicationsTitle, R.string.feedActivityOffersTitle).map(main::getString), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // Index 4 is the last tab, the offers one, which must bring up the ViewOffersFragment
        // found next.
        tabs.getTabAt(4)!!.select()
        val market = frags(main.supportFragmentManager).filterIsInstance<ViewOffersFragment>().single()
        // Each pass advances the main looper by 50 ms so delayed main-thread work can run. It then
        // lays out the window again and reads the texts of the marketplace fragment only.
        idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); TestBackend.layout(main.window.decorView); "Oak crib" in texts(market.requireView()) }
        // The plain post must not appear in the marketplace list, which shows offers only.
        assertFalse("Not for sale" in texts(market.requireView()))
    }

    @Test
    fun pullToRefreshReloadsAndScrollingAsksForTheNextPageOf30() {
        // Makes 31 posts, one more than the page size of 30 that the first check expects.
        val pages = (1..31).map { "Page post $it" }.onEach { Fixture.post(bea, it) }
        val main = feedWith("Page post 31")
        // single with isResumed picks the one feed fragment in resumed state; it throws if none or
        // several are resumed.
        val page = frags(main.supportFragmentManager).filterIsInstance<BaseContentFeedFragment>().single { it.isResumed }
        val data = page.getDataSource()!!
        assertEquals(30, data.getCount())
        Fixture.post(bea, "Fresh news")
        // SwipeRefreshLayout keeps its listener in the private field mListener. Calling onRefresh
        // on it runs the same code a pull gesture would.
        val swipe = page.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)!!
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").also { it.isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        idleUntil { "Fresh news" in main.texts() }
        assertEquals(30, data.getCount())
        // 32 posts now exist, and the refreshed first page still holds 30, one of them Fresh news.
        // So at most 29 of the 31 page posts are loaded, and containsAll must be false.
        assertFalse(data.getDataList().map { it.message }.containsAll(pages))
        // Scrolling far past the end reaches the last row and must make the feed load the next
        // page; after that, all 31 seeded posts are present.
        page.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.scrollBy(0, 1_000_000)
        idleUntil { data.getCount() > 30 }
        assertTrue(data.getDataList().map { it.message }.containsAll(pages))
    }

    @Test
    fun tapMediaToOpenTheImageViewerTheVideoPlayerOrTheArticle() {
        // Posts a message with a single attachment of the given type whose mediaId is the given
        // URL.
        fun media(text: String, type: String, url: String) = server.call(bea.token, "POST", "v2/posts/${bea.id}",
            mapOf("message" to text, "attachmentsToAdd" to listOf(mapOf("attachmentType" to type, "mediaId" to url))))
        media("Look at this", "picture", "http://127.0.0.1:9/pic.jpg")
        media("Watch this", "video", "http://127.0.0.1:9/clip.mp4")
        // The publication is posted while bea's account type is supermom. finally sets it back to
        // regular even when the call throws, since bea is shared through the companion.
        server.setAccountType(bea.id, "supermom")
        try {
            server.call(bea.token, "POST", "v2/publications/${bea.id}", mapOf("audience" to mapOf("language" to "en"),
                "sharedWebPublication" to mapOf("title" to "Sleep science", "publicationUrl" to "https://example.org/sleep")))
        } finally { server.setAccountType(bea.id, "regular") }
        val main = feedWith("Sleep science")
        main.card("Look at this").click(R.id.contentMediaView)
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The picture card must open a dialog whose views include a ViewPager2 with exactly one
        // page.
        assertTrue(TestBackend.views(ShadowDialog.getLatestDialog().window!!.decorView).any { it is ViewPager2 && it.adapter?.itemCount == 1 })
        main.card("Watch this").click(R.id.contentMediaView)
        val video = shadowOf(main).nextStartedActivity
        assertEquals(listOf(FullScreenVideoActivity::class.java.name, listOf("http://127.0.0.1:9/clip.mp4")),
            listOf(video.component?.className, video.getStringArrayListExtra("VIDEO_URLS")))
        // The publication card as a whole is clicked, not one of its children, and must open its
        // URL with ACTION_VIEW.
        main.card("Sleep science").performClick()
        val browser = shadowOf(main).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_VIEW, "https://example.org/sleep"), listOf(browser.action, browser.dataString))
    }

    @Test
    fun tapAnAuthorAndReportHerFromTheProfileMenu() {
        val gia = Fixture.user("Gia")
        Fixture.post(gia, "Who posted this")
        val main = feedWith("Who posted this")
        // Tapping the author's name must open ProfileActivity with gia's id.
        main.card("Who posted this").click(R.id.nameTextView)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(listOf(ProfileActivity::class.java.name, gia.id), listOf(intent.component?.className, intent.getStringExtra("USER_ID")))
        val profile = Robolectric.buildActivity(ProfileActivity::class.java, intent).setup().get()
        shadowOf(profile).clickMenuItem(R.id.report)
        idleUntil { profile.isFinishing }
        // The report is checked in the server's memory: its private store field is read by
        // reflection, then the store's userReports list.
        val store = StubServer::class.java.getDeclaredField("store").also { it.isAccessible = true }.get(server)
        val reports = store.javaClass.getDeclaredField("userReports").also { it.isAccessible = true }.get(store) as List<*>
        assertTrue(reports.any { (it as Map<*, *>)["userId"] == gia.id && it["reporterId"] == me.id })
    }

    @Test
    fun editOwnPostAndOfferFromTheCardMenu() {
        val post = Fixture.post(me, "Typo in ths post")
        val offer = server.call(me.token, "POST", "v2/offers/${me.id}", mapOf("offerName" to "Kid bike", "message" to "Red bike", "price" to "30"))["contentId"] as String
        val main = feedWith("Kid bike")
        // Opens the card's edit item and builds CreateContentActivity from the started Intent. It
        // waits until the field shows the old value, so the new text is not typed before the form
        // is filled. It then replaces the text and submits with the create menu option.
        fun edit(text: String, field: Int, was: String, now: String) {
            main.card(text).click(R.id.moreActionsButton)
            Fixture.pickMenuItem(R.id.edit)
            val create = Robolectric.buildActivity(CreateContentActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
            idleUntil { create.findViewById<EditText>(field)!!.text.toString() == was }
            create.findViewById<EditText>(field)!!.setText(now)
            shadowOf(create).clickMenuItem(R.id.createMenuOption)
            idleUntil { create.isFinishing }
        }
        edit("Typo in ths post", R.id.messageTextView, "Typo in ths post", "Typo in this post")
        assertEquals("Typo in this post", Fixture.content(me, post)["message"])
        edit("Kid bike", R.id.priceEditText, "30", "25")
        // Only the price was changed, so the name and message must come back as they were posted.
        assertEquals(listOf("Kid bike", "Red bike", "25"), Fixture.content(me, offer).let { listOf(it["offerName"], it["message"], it["price"]) })
    }

    @Test
    fun aPostWithAMutedWordIsCoveredUntilTheMomChoosesToSeeIt() {
        Fixture.post(bea, "Nothing to hide")
        Fixture.post(bea, "Cheap DIAPERS here")
        // The muted word is lowercase while the post says DIAPERS, so the cover is expected to
        // show whatever the case.
        val main = feedWith("Cheap DIAPERS here") { it.blacklistedWords = listOf("diapers") }
        val muted = main.card("Cheap DIAPERS here")
        // filter_container is the cover: visible on the muted card, gone on the other one.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(muted, main.card("Nothing to hide")).map { it.findViewById<View>(R.id.filter_container)!!.visibility })
        muted.click(R.id.see_post_override)
        assertEquals(View.GONE, muted.findViewById<View>(R.id.filter_container)!!.visibility)
    }

    @Test
    fun singleFeedModeSwitchesFeedsFromTheToolbarFilter() {
        Fixture.post(bea, "Only in the smart feed")
        server.call(bea.token, "POST", "v2/offers/${bea.id}", mapOf("offerName" to "Pine crib", "message" to "Barely used", "price" to "40"))
        // The lambda ignores the settings it is given and sets the single-feed override on prefs
        // instead; this still happens before the activity is built.
        val main = feedWith("Only in the smart feed") { TestBackend.prefs().override_shouldUseSingleFeed = true }
        assertEquals(View.GONE, main.findViewById<View>(R.id.tab_layout)!!.visibility)
        shadowOf(main).clickMenuItem(R.id.filter_feed)
        // With the tabs gone, the toolbar's filter menu switches the feed, and its offers item is
        // picked from the popup.
        Fixture.pickMenuItem(R.id.offers)
        idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); "Pine crib" in main.texts() }
        assertFalse("Only in the smart feed" in main.texts())
    }

    @Test
    fun viewTimesAreSentWhenTheAppGoesToTheBackground() {
        val id = Fixture.post(bea, "Seen for a while")
        feedWith("Seen for a while")
        // The process lifecycle is cast to LifecycleRegistry so the test can send it events by
        // hand. It sends start, then stop after the activity has paused and stopped, which is how
        // the app going to the background is shown.
        val process = androidx.lifecycle.ProcessLifecycleOwner.get().lifecycle as androidx.lifecycle.LifecycleRegistry
        process.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_START)
        controller.pause().stop()
        process.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_STOP)
        val store = StubServer::class.java.getDeclaredField("store").also { it.isAccessible = true }.get(server)
        // The post is read from the private contents map of the server's store by reflection. !!
        // requires it to exist, and the wait ends once its views counter is above zero.
        val post = (store.javaClass.getDeclaredField("contents").also { it.isAccessible = true }.get(store) as Map<*, *>)[id]!!
        idleUntil { post.javaClass.getDeclaredField("views").also { it.isAccessible = true }.getLong(post) > 0 }
    }
}
