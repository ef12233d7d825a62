/*
 * Robolectric tests for the convention, video library and guide screens. Each test starts with
 * Session.newUser and waits for seeded text to show. It opens a screen from a deep link parsed by
 * DeepLinkParser, from a drawer item of MainActivity, or from an Intent built by hand. The checks
 * then read the next Intent an activity started, the ConventionActivity view model, or the player.
 * Other checks read the server's state through Session.state and Session.field.
 */
package mom.social.socialmom.convention

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.navigation.NavigationView
import mom.social.socialmom.R
import mom.social.socialmom.TestBackend
import mom.social.socialmom.TestBackend.await
import mom.social.socialmom.TestBackend.idleUntil
import mom.social.socialmom.Utilities.DeepLinkParser
import mom.social.socialmom.Utilities.PdfViewerActivity
import mom.social.socialmom.feature.FullScreenVideoActivity
import mom.social.socialmom.feature.MainActivity
import mom.social.socialmom.feature.WebViewActivity
import mom.social.socialmom.feature.Convention.ConventionActivity
import mom.social.socialmom.feature.Convention.ConventionSplashActivity
import mom.social.socialmom.feature.Convention.OrganizationContactDialogFragment
import android.os.Bundle
import mom.social.socialmom.feature.Convention.VideoFeedActivity
import mom.social.socialmom.supermom.Session
import mom.social.socialmom.Model.Convention.ConventionOrganization
import mom.social.socialmom.feature.Convention.RecyclerView.ConventionOrganizationHeaderViewHolder
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.exoplayer2.ui.PlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ConventionTest {
    /**
     * Parses a path under the socialmom scheme; !! fails the test when the parser returns no
     * Intent for it.
     */
    private fun link(path: String): Intent = DeepLinkParser(TestBackend.app).getIntentFromUrl(Uri.parse("socialmom://$path"))!!

    /**
     * Builds and sets up the activity class named in the Intent's component; the caller's T must
     * match that class.
     */
    private fun <T : Activity> open(intent: Intent): T = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    /**
     * Stores the view found by Session.find in v so it can be returned; the wait only ends once v
     * is set.
     */
    private fun waitFor(a: Activity, text: String): View { var v: View? = null; idleUntil { v = Session.find(a.window.decorView, text); v != null }; return v!! }

    private fun next(a: Activity) = shadowOf(a).nextStartedActivity

    /** The one URL the player loaded (read from its private field once the video's request has answered). */
    private fun playing(player: FullScreenVideoActivity): String {
        val urls = FullScreenVideoActivity::class.java.getDeclaredField("videoUrls").also { it.isAccessible = true }
        // The field is polled until it holds a list that is not empty; single() then requires
        // exactly one URL.
        idleUntil { (urls.get(player) as? List<*>)?.isNotEmpty() == true }
        return (urls.get(player) as List<*>).single().toString()
    }

    @Test
    fun opensAShowFromTheDrawerAndFromADeepLink() {
        Session.newUser("show")
        // The shows are loaded before MainActivity is built, so the drawer item already carries
        // the show's title.
        await(conventions().getShows())
        val started = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val item = started.findViewById<NavigationView>(R.id.sub_nav_view).menu.findItem(R.id.convention)
        assertEquals("Baby Expo", item.title.toString())
        started.onNavigationItemSelected(item)
        // From the drawer the show id is 1. The deep link below opens show 2, and that id must
        // pass on to ConventionActivity.
        assertEquals("1", next(started).getStringExtra("CONVENTION_SHOW_ID"))

        val splash = open<ConventionSplashActivity>(link("show/2"))
        waitFor(splash, "Stands")
        splash.findViewById<View>(R.id.exhibit_cta_button).performClick()
        next(splash).let { assertEquals(ConventionActivity::class.java.name, it.component?.className); assertEquals("2", it.getStringExtra("CONVENTION_SHOW_ID")) }
        splash.findViewById<View>(R.id.seminar_cta_button).performClick()
        assertEquals(VideoFeedActivity::class.java.name, next(splash).component?.className)
    }

    /**
     * Only creates a splash activity, without setup, to reach its conventionRepository.
     */
    private fun conventions() = Robolectric.buildActivity(ConventionSplashActivity::class.java).create().get().conventionRepository

    @Test
    fun filtersExhibitorsByCategoryAndOpensAnOrganization() {
        Session.newUser("exhibits")
        val activity = open<ConventionActivity>(Intent(TestBackend.app, ConventionActivity::class.java).putExtra("CONVENTION_SHOW_ID", "1"))
        waitFor(activity, "Cozy Carriers")
        activity.onOptionsItemSelected(RoboMenuItem(R.id.filter_feed))
        // Picking the Food category must hide the carriers exhibitor.
        Session.pickPopupItem("Food")
        idleUntil { Session.find(activity.window.decorView, "Cozy Carriers") == null }
        // Walks up from the name's TextView to the nearest ancestor that has a click listener, the
        // tappable row, and clicks it.
        waitFor(activity, "Little Sprout Foods").let { generateSequence(it) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick() }
        waitFor(activity, "Food")
        // The app bar's background must change to the organization's colour; the check compares
        // the ColorDrawable's colour with the parsed literal.
        idleUntil { Session.find(activity.window.decorView) { it.id == R.id.main_appbar && (it.background as? ColorDrawable)?.color == Color.parseColor("#F2B134") } != null }
        assertEquals("org-sprout", activity.viewModel.organizationToLoad.value?.organizationId)
    }

    @Test
    fun deepLinkedProductPlaysOverHttpsAndBuysInTheBrowser() {
        Session.newUser("product")
        val activity = open<ConventionActivity>(link("show/organization/org-cozy/product/prod-wrap"))
        waitFor(activity, "A soft stretchy wrap for newborns up to 15 kg.")
        activity.findViewById<View>(R.id.play_button).performClick()
        val video = next(activity).getStringArrayListExtra("VIDEO_URLS")!!.single()
        // The URL is also the assertion message, so a failure shows it; the video must be served
        // over https.
        assertTrue(video, video.startsWith("https://") && video.endsWith("seed/video/wrap.mp4"))
        activity.findViewById<View>(R.id.buy_button).performClick()
        next(activity).let { assertEquals(WebViewActivity::class.java.name, it.component?.className); assertTrue(it.getStringExtra("url")!!.endsWith("seed/sites/cozy/wrap")) }
    }

    @Test
    fun anOrganizationPageListsProductsOpensItsLinksAndContactAndPlaysItsVideo() {
        Session.newUser("orgpage")
        // Set up and also made visible, unlike open(), which stops at setup().
        val activity = Robolectric.buildActivity(ConventionActivity::class.java, link("show/organization/org-cozy")).setup().visible().get()
        waitFor(activity, "Stretchy Wrap"); waitFor(activity, "Toddler Carrier")
        fun view(id: Int) = Session.find(activity.window.decorView) { it.id == id }!!
        view(R.id.insta_button).performClick()
        next(activity).let { assertEquals(Intent.ACTION_VIEW, it.action); assertTrue(it.dataString!!.endsWith("seed/sites/cozy/instagram")) }
        view(R.id.contact_container).performClick()
        // Searches the whole fragment tree, child managers included.
        fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
        idleUntil { all(activity.supportFragmentManager).any { it is OrganizationContactDialogFragment } }
        val player = (view(R.id.simpleExoPlayerView) as PlayerView).player!!
        // toString turns a missing item into the text null, so the wait below keeps going until a
        // media item is set.
        val uri = { player.currentMediaItem?.playbackProperties?.uri.toString() }
        idleUntil { uri().endsWith("seed/video/cozy.mp4") }
        assertTrue(uri(), uri().startsWith("https://") && player.playWhenReady)
    }

    @Test
    fun categoriesGroupAndFilterOrganizationsAndColoursParseWithOrWithoutHash() {
        Session.newUser("rules")
        val activity = open<ConventionActivity>(Intent(TestBackend.app, ConventionActivity::class.java))
        val vm = activity.viewModel
        // Builds an organization that uses id for its first two values, sets color and categories,
        // and leaves all other values null.
        fun org(id: String, color: String?, vararg categories: String) = ConventionOrganization(id, id, "about $id", null, null, null, color, categories.toList(), null, null, null)
        vm.organizations.value = listOf(org("a", "#000000", "Toys"), org("b", "zz"), org("c", "000000", "Food"), org("d", null, "Toys"))
        // Categories come in first-seen order, and an organization with none counts under the
        // empty name: a gives Toys, b gives the empty name, c gives Food, and d's Toys is not
        // repeated.
        assertEquals(listOf("Toys", "", "Food"), vm.categories)
        // Only b has no category, so it alone is in the empty section.
        assertEquals(listOf("b"), vm.getOrganizationsBySection("").map { it.organizationId })
        vm.categoryFilter.value = "Toys"
        assertEquals(listOf("a", "d"), vm.organizationsToShow.map { it.organizationId })
        // An empty filter shows all four organizations.
        vm.categoryFilter.value = ""
        assertEquals(4, vm.organizationsToShow.size)
        // Binds each organization into a new header view holder and reads the text colour of its
        // description.
        val text = vm.organizations.value!!.map { o -> ConventionOrganizationHeaderViewHolder(FrameLayout(activity), null).apply { bind(o) }.itemView.findViewById<TextView>(R.id.organization_description).currentTextColor }
        // a and c, the same colour with and without #, both give white text; b, which does not
        // parse, and d, with no colour, both give black.
        assertEquals(listOf(Color.WHITE, Color.BLACK, Color.WHITE, Color.BLACK), text)
    }

    @Test
    fun asksAnExhibitorToGetInTouchWithAnEditedEmail() {
        val id = Session.newUser("contact")
        val activity = open<ConventionActivity>(link("show/organization/org-sprout"))
        idleUntil { activity.viewModel.organizationToLoad.value != null }
        // The contact dialog is shown by hand, with the loaded organization passed as a
        // Serializable argument under ConventionOrganization.
        OrganizationContactDialogFragment().apply { arguments = Bundle().apply { putSerializable("ConventionOrganization", activity.viewModel.organizationToLoad.value) } }
            .show(activity.supportFragmentManager, "dialog")
        idleUntil { (activity.supportFragmentManager.findFragmentByTag("dialog") as? OrganizationContactDialogFragment)?.view != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag("dialog")!!.requireView()
        assertEquals("Send me samples", (dialog.findViewById<TextView>(R.id.contact_button_text)).text.toString())
        // Built from the new user's id, so the address belongs to this user alone.
        val email = "new$id@social.mom"
        // The first EditText found in the dialog takes the edited email.
        Session.find(dialog) { it is EditText }!!.let { (it as EditText).setText(email) }
        dialog.findViewById<View>(R.id.contact_button).performClick()
        // The server must record a contact request for this account, its last one naming
        // org-sprout. It must also store the edited email on the account.
        idleUntil { Session.state<List<Map<String, Any>>>("contactRequests").any { it["accountId"] == id } }
        assertEquals("org-sprout", Session.state<List<Map<String, Any>>>("contactRequests").last { it["accountId"] == id }["organizationId"])
        idleUntil { Session.field(Session.state<Map<String, Any>>("accounts")[id]!!, "email") == email }
    }

    @Test
    fun videoLibraryListsTheVideosOfTheLanguageAndPlaysADeepLinkedOne() {
        Session.newUser("videos")
        val feed = open<VideoFeedActivity>(link("videos"))
        waitFor(feed, "Baby sleep basics")
        // The French-titled video must be left out of the list for this user's language.
        assertNull(Session.find(feed.window.decorView, "Préparer la rentrée"))
        val player = open<FullScreenVideoActivity>(link("videos/video-solids"))
        assertTrue(playing(player).endsWith("seed/video/solids.mp4"))
    }

    @Test
    fun aVideoTappedInTheLibraryFromTheDrawerPlays() {
        Session.newUser("library")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.onNavigationItemSelected(main.findViewById<NavigationView>(R.id.sub_nav_view).menu.findItem(R.id.videoActivity))
        val feed = open<VideoFeedActivity>(next(main))
        // Walks up from the title to the row that holds contentMediaView and taps that media view.
        val row = generateSequence(waitFor(feed, "Baby sleep basics")) { it.parent as? View }.first { it.findViewById<View>(R.id.contentMediaView) != null }
        row.findViewById<View>(R.id.contentMediaView).performClick()
        val player = open<FullScreenVideoActivity>(next(feed))
        assertTrue(playing(player).endsWith("seed/video/sleep.mp4"))
    }

    @Test
    fun buyingGuideFromTheDrawerAndPdfGuidesFromDeepLinks() {
        Session.newUser("guide")
        await(conventions().getFeaturedOrganizations())
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val item = main.findViewById<NavigationView>(R.id.sub_nav_view).menu.findItem(R.id.buying_guide)
        // The drawer item carries the featured organization's name once getFeaturedOrganizations
        // has been awaited.
        assertEquals("Cozy Carriers", item.title.toString())
        main.onNavigationItemSelected(item)
        val guide = open<ConventionActivity>(next(main))
        waitFor(guide, "Ergonomic baby carriers and wraps.")
        // Clicking the product row must show the product's description.
        generateSequence(waitFor(guide, "Toddler Carrier")) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        waitFor(guide, "Padded carrier for toddlers.")

        // Each guide deep link opens PdfViewerActivity, which must start an ACTION_VIEW for the
        // PDF. The file is also fetched from the server and must begin with the %PDF signature.
        for (guide in listOf("sleep", "childBirth")) {
            val viewer = open<PdfViewerActivity>(link("guides/$guide"))
            val view = next(viewer)
            assertEquals(Intent.ACTION_VIEW, view.action)
            assertTrue(view.dataString!!.endsWith("guides/$guide.pdf"))
            val pdf = java.net.URL(TestBackend.server.restUrl() + "guides/$guide.pdf").readBytes()
            assertEquals("%PDF", String(pdf, 0, 4))
        }
    }
}
