/*
 * UI tests of the events tab and the participants screen, run on Robolectric against the test
 * backend. A host user creates events over the REST API, a shared user signs in, and the tests
 * open MainActivity on the events tab and wait on each feed fragment's contentList. They cover
 * which events the upcoming, mine and virtual tabs list, the featured section and its header, and
 * RSVP buttons that update both card and server. They also cover a requirements dialog that gates
 * attending and the three participant tabs.
 */
package mom.social.socialmom.events

import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import mom.social.socialmom.Model.Content.Event
import mom.social.socialmom.R
import mom.social.socialmom.TestBackend
import mom.social.socialmom.TestBackend.idleUntil
import mom.social.socialmom.feature.Content.BaseContentFeedFragment
import mom.social.socialmom.feature.Events.Participants.EventParticipantsActivity
import mom.social.socialmom.feature.Events.Participants.EventParticipantsPagerAdapter
import mom.social.socialmom.feature.Events.ViewMyEventsFragment
import mom.social.socialmom.feature.Events.ViewUpcomingEventsFragment
import mom.social.socialmom.feature.Events.ViewVirtualEventsFragment
import mom.social.socialmom.View.ArrayAdapters.EventsArrayAdapter
import mom.social.socialmom.feature.MainActivity
import mom.social.socialmom.feature.profile.ProfileActivity
import mom.social.socialmom.friends.Social
import mom.social.socialmom.friends.Social.fragment
import mom.social.socialmom.friends.Social.list
import mom.social.socialmom.friends.Social.row
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Instant

@RunWith(RobolectricTestRunner::class)
class EventsTest {
    companion object {
        /**
         * One user is shared by every test in the class and is created on first use.
         */
        val me by lazy { Social.user("Mia") }
    }
    /**
     * A new host for each test, since JUnit builds a new instance for each test method.
     */
    private val host = Social.user("Hosta")

    /**
     * Posts an event as the host, the given number of hours from now (negative values are in the
     * past), and returns its contentId. extra is added to the body and wins on a key clash, e.g. a
     * location or requirements.
     */
    private fun event(title: String, hours: Long, extra: Map<String, Any> = emptyMap()): String =
        Social.call(host, "POST", "v2/events/${host.id}", mapOf("title" to title, "message" to "come",
            "eventAt" to mapOf("time" to Instant.now().plusSeconds(hours * 3600).toString())) + extra)["contentId"] as String

    private fun eventsTab(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.events
        // Selecting the nav item does not ensure that the fragment's view exists yet, so this
        // waits for it.
        idleUntil { Social.find(main.supportFragmentManager, ViewUpcomingEventsFragment::class.java)?.view != null }
        return main
    }

    /**
     * Waits until an Event with this title has loaded and then returns its index, so the wait also
     * checks that the event is listed.
     */
    private fun BaseContentFeedFragment.positionOf(title: String): Int {
        idleUntil { contentList.any { (it as? Event)?.title == title } }
        return contentList.indexOfFirst { (it as? Event)?.title == title }
    }

    private fun participation(me: Social.User, id: String) =
        (Social.call(me, "GET", "v2/content/$id")["participation"] as Map<*, *>)

    @Test
    fun upcomingFromEighteenHoursAgoThenTheFeaturedUnderTheirHeader() {
        val n = System.nanoTime()
        // Old at -20 h and Late at -10 h fall on either side of an eighteen-hour look-back: Late
        // must be listed and Old must not.
        event("Old $n", -20)
        event("Late $n", -10)
        event("Soon $n", 24)
        val featured = event("Star $n", 48)
        // The host gets the supermom account type before promoting the event.
        TestBackend.server.setAccountType(host.id, "supermom")
        Social.call(host, "POST", "v2/content/promoted/$featured")
        Social.signIn(me)
        val upcoming = eventsTab().fragment<ViewUpcomingEventsFragment>()
        assertTrue(upcoming.positionOf("Late $n") < upcoming.positionOf("Soon $n"))

        val list = upcoming.list()
        val titles = { upcoming.contentList.map { (it as Event).title } }
        // Each poll scrolls 500 px to page in more items, until Star shows twice: once in date
        // order and once in the featured part.
        idleUntil { list.scrollBy(0, 500); titles().count { it == "Star $n" } == 2 }
        assertTrue("Old $n" !in titles())
        // The featured part starts right after the last item whose isFeatured is not true.
        val featuredAt = upcoming.contentList.indexOfLast { (it as Event).isFeatured != true } + 1
        assertTrue(titles().lastIndexOf("Star $n") >= featuredAt)
        // The header text is stored at the first featured position, and that row must have top
        // decoration space for it.
        assertEquals(upcoming.getString(R.string.feedActivityFeaturedHeaderTitle), (list.adapter as EventsArrayAdapter).itemsHeaderText[featuredAt])
        assertTrue(list.layoutManager!!.getTopDecorationHeight(list.row(featuredAt)) > 0)
    }

    @Test
    fun mineHasTheGoingAndMaybeEventsAndVirtualTheOnlineOnes() {
        val n = System.nanoTime()
        // One event per RSVP status, each mapped from its id to the status the shared user will
        // send.
        val rsvp = mapOf(event("Going $n", 24) to "attending", event("Maybe $n", 24) to "tentative", event("Nope $n", 24) to "notAttending")
        // Only Park has a location, so it must be missing from the virtual tab, while Nope, which
        // has none, is shown there.
        event("Park $n", 24, mapOf("location" to mapOf("lat" to 45.5, "lng" to -73.5, "cityName" to "Montreal")))
        rsvp.forEach { (id, status) -> Social.call(me, "PUT", "v2/events/$id/participation", mapOf("attendingStatus" to status)) }
        Social.signIn(me)
        val main = eventsTab()
        val tabs = main.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(3, tabs.tabCount)

        tabs.getTabAt(1)!!.select()
        val mine = main.fragment<ViewMyEventsFragment>()
        mine.positionOf("Going $n"); mine.positionOf("Maybe $n")
        assertTrue(mine.contentList.none { (it as Event).title == "Nope $n" })
        tabs.getTabAt(2)!!.select()
        val virtual = main.fragment<ViewVirtualEventsFragment>()
        virtual.positionOf("Nope $n")
        assertTrue(virtual.contentList.none { (it as Event).title == "Park $n" })
    }

    @Test
    fun rsvpFromTheCardUpdatesCardAndServer() {
        val n = System.nanoTime()
        val id = event("Rsvp $n", 24)
        Social.signIn(me)
        val upcoming = eventsTab().fragment<ViewUpcomingEventsFragment>()
        val pos = upcoming.positionOf("Rsvp $n")

        // Taps an RSVP button on the card and waits until the server has the status. It then
        // checks the server's count and waits for the card to show "$count going".
        fun tap(button: Int, status: String, count: Int) {
            upcoming.list().row(pos).findViewById<RadioButton>(button).performClick()
            idleUntil { participation(me, id)["attendingStatus"] == status }
            assertEquals(count, (participation(me, id)["participantCount"] as Number).toInt())
            idleUntil { upcoming.list().row(pos).findViewById<TextView>(R.id.participantCountTextView).text == "$count going" }
        }
        // The counts go 2, 1, 1: only attending adds the shared user to the one other participant
        // already going.
        tap(R.id.rsvp_yes, "attending", 2)
        tap(R.id.rsvp_maybe, "tentative", 1)
        tap(R.id.rsvp_no, "notAttending", 1)
    }

    @Test
    fun requirementsMustBeAgreedBeforeAttending() {
        val n = System.nanoTime()
        // The requirements map makes a yes tap open the agreement dialog.
        val id = event("Req $n", 24, mapOf("requirements" to mapOf("a" to "Bring snacks", "b" to "Be kind")))
        Social.signIn(me)
        val upcoming = eventsTab().fragment<ViewUpcomingEventsFragment>()
        val pos = upcoming.positionOf("Req $n")
        fun dialog() = upcoming.childFragmentManager.findFragmentByTag("dialog") as DialogFragment?

        upcoming.list().row(pos).findViewById<RadioButton>(R.id.rsvp_yes).performClick()
        idleUntil { dialog()?.view != null }
        // Cancelling must close the dialog without attending, leaving the status notAttending.
        dialog()!!.requireView().findViewById<android.view.View>(R.id.cancel_action).performClick()
        idleUntil { dialog() == null }
        assertEquals("notAttending", participation(me, id)["attendingStatus"])

        upcoming.list().row(pos).findViewById<RadioButton>(R.id.rsvp_maybe).performClick()
        idleUntil { participation(me, id)["attendingStatus"] == "tentative" }
        upcoming.list().row(pos).findViewById<RadioButton>(R.id.rsvp_yes).performClick()
        idleUntil { dialog()?.view != null }
        // While the dialog is open the status is still tentative; only agree makes it attending.
        assertEquals("tentative", participation(me, id)["attendingStatus"])
        dialog()!!.requireView().findViewById<android.view.View>(R.id.agree_action).performClick()
        idleUntil { participation(me, id)["attendingStatus"] == "attending" }
    }

    @Test
    fun participantsInThreeTabsAndRowOpensProfile() {
        val id = event("Party ${System.nanoTime()}", 24)
        val maybe = me
        val no = Social.user("Nora")
        Social.call(maybe, "PUT", "v2/events/$id/participation", mapOf("attendingStatus" to "tentative"))
        Social.call(no, "PUT", "v2/events/$id/participation", mapOf("attendingStatus" to "notAttending"))
        Social.signIn(maybe)
        // Opens the participants screen directly, with the event id passed as the eventIdKey
        // extra.
        val intent = android.content.Intent(TestBackend.app, EventParticipantsActivity::class.java).putExtra(EventParticipantsActivity.eventIdKey, id)
        val controller = Robolectric.buildActivity(EventParticipantsActivity::class.java, intent).setup()
        val screen = controller.get()
        val pager = screen.findViewById<ViewPager>(R.id.eventParticipantsPager)
        // The host is going, the shared user said maybe and Nora said no, so each tab holds one
        // row and the names are in tab order.
        val names = listOf("Hosta Test", "Mia Test", "Nora Test")
        for (tab in 0..2) {
            assertEquals(listOf("Going", "Maybe", "Not going")[tab], screen.findViewById<TabLayout>(R.id.tabBar).getTabAt(tab)!!.text)
            pager.currentItem = tab
            val pages = pager.adapter as EventParticipantsPagerAdapter
            // The page fragment is picked from the adapter by tab, matching Going, Maybe and Not
            // going.
            val page = listOf(pages.attendingParticipantsFragment, pages.tentativeParticipantsFragment, pages.notAttendingParticipantsFragment)[tab]!!
            idleUntil { page.view != null }
            val list = page.list()
            idleUntil { list.adapter!!.itemCount == 1 }
            val row = list.row(0)
            assertTrue(textsOf(row).contains(names[tab]))
            if (tab == 2) {
                // Only the Not going row is tapped; it must start ProfileActivity with Nora's id
                // as USER_ID.
                row.performClick()
                val next = shadowOf(screen).nextStartedActivity
                assertEquals(ProfileActivity::class.java.name, next.component!!.className)
                assertEquals(no.id, next.getStringExtra("USER_ID"))
            }
        }
        // a rotation keeps the pager's restored pages, and those are the ones that get the rows
        val again = controller.recreate().get()
        // Each poll lays out the window so that the restored pager pages bind their rows before
        // the text is searched.
        idleUntil { TestBackend.layout(again.window.decorView); "Nora Test" in textsOf(again.findViewById(R.id.eventParticipantsPager)) }
    }

    /**
     * Collects the text of every TextView under v, depth first.
     */
    private fun textsOf(v: android.view.View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { textsOf(v.getChildAt(it)) }
        else -> emptyList()
    }
}
