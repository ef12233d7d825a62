/*
 * Builds an ordered list of title and fragment pairs when the view is created. The pager adapter,
 * the tab titles and trackScreen all read that same list by index. The activity-scoped
 * MainActivityViewModel drives two things. A currentPage emission equal to the events id triggers
 * screen tracking. An updateRequired date newer than the last refresh resets the event data
 * sources in feedRepository. Both observers are registered in onViewCreated, removed in onStop and
 * added again in onStart.
 */
package mom.social.socialmom.feature.navigation

import android.app.Activity
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import java.util.Date

import kotlinx.android.synthetic.main.fragment_feed_container.view.*

import mom.social.socialmom.R
import mom.social.socialmom.core.platform.AnalyticsManager
import mom.social.socialmom.core.platform.BaseActivity
import mom.social.socialmom.core.platform.BaseFragment
import mom.social.socialmom.feature.Events.ViewAttendingEventsFragment
import mom.social.socialmom.feature.Events.ViewHostingEventsFragment
import mom.social.socialmom.feature.Events.ViewMyEventsFragment
import mom.social.socialmom.feature.Events.ViewUpcomingEventsFragment
import mom.social.socialmom.feature.Events.ViewVirtualEventsFragment
import mom.social.socialmom.feature.MainActivityViewModel

class EventsContainerFragment : BaseFragment() {

    /**
     * The list order defines page positions. The adapter receives this same ArrayList instance, so
     * adapter, titles and tracking agree on indexes.
     */
    private var eventFeeds: ArrayList<Pair<String, Fragment>> = arrayListOf()
    private lateinit var feedPagerAdapter: EventsContainerFragment.FeedPagerAdapter
    lateinit var upcoming: Pair<String, Fragment>
    lateinit var mine: Pair<String, Fragment>
    lateinit var hosting: Pair<String, Fragment>
    lateinit var attending: Pair<String, Fragment>
    lateinit var virtual: Pair<String, Fragment>
    private var model: MainActivityViewModel? = null
    /**
     * This is null until the first refresh, so the first updateRequired value always triggers one.
     */
    private var lastFeedUpdate: Date? = null


    override fun getLayoutRes(): Int {
        return R.layout.fragment_feed_container
    }

    override fun onStart() {
        super.onStart()

        model?.currentPage?.observe(viewLifecycleOwner, currentPageObserver)
        model?.updateRequired?.observe(viewLifecycleOwner, updateRequiredObserver)
    }

    override fun onStop() {
        super.onStop()

        model?.currentPage?.removeObserver(currentPageObserver)
        model?.updateRequired?.removeObserver(updateRequiredObserver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        eventFeeds = createFragments()

        feedPagerAdapter = FeedPagerAdapter(this, eventFeeds)
        requireView().view_pager.adapter = feedPagerAdapter
        // Keeps up to three pages on each side of the current one alive. The list holds two or
        // three pages, so every page stays created once shown.
        requireView().view_pager.offscreenPageLimit = 3

        requireView().tab_layout.tabMode = TabLayout.MODE_FIXED
        TabLayoutMediator(requireView().tab_layout, requireView().view_pager) { tab, position ->
            tab.text = getTitle(position)
        }.attach()

        model = (activity as? BaseActivity)?.let {
            ViewModelProvider(it, viewModelFactory).get(MainActivityViewModel::class.java).also {
                it.currentPage.observe(viewLifecycleOwner, currentPageObserver)
                it.updateRequired.observe(viewLifecycleOwner, updateRequiredObserver)
            }
        }

        requireView().view_pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                trackScreen()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Swiping is disabled on every resume, so pages change only through tab taps.
        requireView().view_pager.setUserInputEnabled(false)
    }

    /**
     * Example: last refresh at 10:00. An emitted date of 09:59 does nothing, while 10:05 runs
     * refreshFeeds and moves lastFeedUpdate to the current time.
     */
    private val updateRequiredObserver = Observer<Date> {
        //only update feeds if the "required" update date is later than the last app feed update
        lastFeedUpdate?.let { lastUpdate ->
                if (lastUpdate < it) {
                    refreshFeeds()
                }
            } ?: refreshFeeds()
    }

    private fun refreshFeeds() {
        // The stamp is set before the resets, so later emissions are compared against the time of
        // this refresh.
        lastFeedUpdate = Date()

        feedRepository.attendingEvents.resetDataSource()
        feedRepository.upcomingEvents.resetDataSource(null)
        feedRepository.hostingEvents.resetDataSource()
        feedRepository.virtualEvents.resetDataSource(null)
        feedRepository.myEvents.resetDataSource()
    }

    private val currentPageObserver = Observer<Int> { navId ->
        if (navId == R.id.events) {
            trackScreen()
        }
    }

    private fun trackScreen() {
        val page = requireView().view_pager.currentItem
        // Indexes the shared list with the pager's current item. The fragment's type, not its
        // position, picks the analytics location.
        val feed = eventFeeds[page].second
        when (feed) {
            is ViewVirtualEventsFragment-> analyticsManager.trackScreen(activity as Activity, AnalyticsManager.Companion.LOCATION.EVENTS_VIRTUAL)
            is ViewAttendingEventsFragment-> analyticsManager.trackScreen(activity as Activity, AnalyticsManager.Companion.LOCATION.EVENTS_ATTENDING)
            is ViewHostingEventsFragment-> analyticsManager.trackScreen(activity as Activity, AnalyticsManager.Companion.LOCATION.EVENTS_HOSTING)
            is ViewUpcomingEventsFragment-> analyticsManager.trackScreen(activity as Activity, AnalyticsManager.Companion.LOCATION.EVENTS_SUGGESTED)
            is ViewMyEventsFragment-> analyticsManager.trackScreen(activity as Activity, AnalyticsManager.Companion.LOCATION.EVENTS_MINE)
        }
    }

    /**
     * The pages are upcoming and mine, plus virtual only when userPreference.hasVirtualEvents is
     * set, giving two or three pages in that order.
     */
    private fun createFragments(): ArrayList<Pair<String, Fragment>> {
        val fragments = arrayListOf<Pair<String, Fragment>>()

        attending =  Pair(getString(R.string.feedActivityAttendingEventsTitle), ViewAttendingEventsFragment())
        hosting = Pair(getString(R.string.feedActivityHostingEventsTitle), ViewHostingEventsFragment())
        mine =  Pair(getString(R.string.feedActivityAttendingEventsTitle), ViewMyEventsFragment())
        virtual = Pair(getString(R.string.event_virtual_title), ViewVirtualEventsFragment())
        upcoming = Pair(getString(R.string.feedActivityUpcomingEventsTitle), ViewUpcomingEventsFragment())
        fragments.add(upcoming)
        fragments.add(mine)
        if (userPreference.hasVirtualEvents){
            fragments.add(virtual)
        }

        return fragments
    }

    private fun getTitle(position: Int): String {
        return eventFeeds[position].first
    }

    /**
     * Returns the pre-built instances from the list rather than creating new fragments, and the
     * item count follows the list size.
     */
    class FeedPagerAdapter(fragment: Fragment, val list: ArrayList<Pair<String, Fragment>>) : FragmentStateAdapter(fragment) {

        override fun getItemCount(): Int {
            return list.size
        }

        override fun createFragment(position: Int): Fragment {
            return list[position].second
        }
    }
}
