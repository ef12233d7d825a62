/*
 * Shows one event's participants in three tabs: attending, tentative and not attending. onCreate
 * styles the toolbar, reads the event id from the intent and builds the pager adapter with its
 * three fragments. It then binds the tab bar to the pager and starts the load. initPagerAdapter
 * has to run before loadParticipants, because the load callback fills the fragments held by the
 * adapter. A failed load shows a dialog that closes the screen.
 */
package mom.social.socialmom.feature.Events.Participants

import android.graphics.PorterDuff
import android.os.Bundle

import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import mom.social.socialmom.Model.Content.AttendingStatus
import mom.social.socialmom.R
import mom.social.socialmom.Utilities.Extensions.getSafeColor
import mom.social.socialmom.core.Networking.Errors.NetworkErrors
import mom.social.socialmom.core.platform.AnalyticsManager
import mom.social.socialmom.core.platform.BaseActivity

import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

import org.jetbrains.anko.alert

class EventParticipantsActivity : BaseActivity() {
    /**
     * Assigned only in initPagerAdapter, which onCreate calls before anything reads this field.
     */
    private lateinit var eventParticipantsPagerAdapter: EventParticipantsPagerAdapter

    companion object {
        /**
         * Key of the intent extra that carries the event id, read in onCreate.
         */
        val eventIdKey: String = "EVENT_ID_KEY"
    }

    /**
     * The getter returns the same constant on every read.
     */
    public override val location: AnalyticsManager.Companion.LOCATION get() {
        return AnalyticsManager.Companion.LOCATION.EVENT_PARTICIPANTS
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_event_participants)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val arrowBack = resources
                .getDrawable(R.drawable.ic_arrow_back_black_24dp, theme)
        // SRC_ATOP keeps the arrow's shape but paints it in colorPrimary.
        arrowBack.setColorFilter(resources.getSafeColor(R.color.colorPrimary, theme), PorterDuff.Mode.SRC_ATOP)
        supportActionBar?.setHomeAsUpIndicator(arrowBack)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.eventParticipantsActivityTitle)

        // A missing extra becomes an empty id rather than null, and that id is passed to the load
        // unchanged.
        val eventId= intent.getStringExtra(eventIdKey) ?: ""
        // This call must come before the next line, which attaches the adapter, and before
        // loadParticipants, whose callback reads the adapter's fragments.
        initPagerAdapter()
        findViewById<ViewPager>(R.id.eventParticipantsPager).adapter = eventParticipantsPagerAdapter
        // setupWithViewPager builds the tabs from the pager's adapter, so the adapter has to be
        // set first.
        findViewById<TabLayout>(R.id.tabBar).setupWithViewPager(findViewById<ViewPager>(R.id.eventParticipantsPager))
        loadParticipants(eventId)
    }

    private fun initPagerAdapter() {
        eventParticipantsPagerAdapter = EventParticipantsPagerAdapter(applicationContext, supportFragmentManager)
        // All three tab fragments are set up front so the load callback can fill them once data
        // arrives. After a recreation the pager shows the fragments the manager restored under
        // its own tags, so those are the ones filled.
        fun page(position: Int) = supportFragmentManager.findFragmentByTag("android:switcher:${R.id.eventParticipantsPager}:$position") as? EventParticipantsFragment
        // Positions 0, 1 and 2 are paired with attending, tentative and not attending, and a new
        // fragment is made for each one that was not restored.
        eventParticipantsPagerAdapter.attendingParticipantsFragment = page(0) ?: EventParticipantsFragment()
        eventParticipantsPagerAdapter.tentativeParticipantsFragment = page(1) ?: EventParticipantsFragment()
        eventParticipantsPagerAdapter.notAttendingParticipantsFragment = page(2) ?: EventParticipantsFragment()
    }

    private fun loadParticipants(eventId: String) {
        val participantsPromise = this.feedRepository.loadEventParticipationDetails(eventId)

        // successUi runs this block on the UI thread, so the fragments can be updated directly.
        participantsPromise.successUi { eventParticipants ->
            val attendingParticipants = ArrayList(eventParticipants.filter { it.attendingStatus == AttendingStatus.attending })
            val tentativeParticipants = ArrayList(eventParticipants.filter { it.attendingStatus == AttendingStatus.tentative })
            val notAttendingParticipants = ArrayList(eventParticipants.filter { it.attendingStatus == AttendingStatus.notAttending })
            // The safe calls skip any fragment slot that is null.
            eventParticipantsPagerAdapter.attendingParticipantsFragment?.initializeRecyclerView(attendingParticipants)
            eventParticipantsPagerAdapter.tentativeParticipantsFragment?.initializeRecyclerView(tentativeParticipants)
            eventParticipantsPagerAdapter.notAttendingParticipantsFragment?.initializeRecyclerView(notAttendingParticipants)
        }.failUi { exception ->
            alert(exception.message ?: NetworkErrors.unknownException.message ?: "", "") {
                // OK closes the screen, because there is no data to show.
                positiveButton(android.R.string.ok) { finish() }
            }.show()
        }
    }
}
