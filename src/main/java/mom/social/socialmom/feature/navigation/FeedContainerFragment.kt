/*
 * Shows the feed screen as a ViewPager2 with a tab strip, holding either one feed page or several
 * tabbed feeds, as the user preferences choose. The six feed fragments are created once in
 * onCreate. createAdapter places them into a shared list that FeedPagerAdapter reads, and it runs
 * in onViewCreated and again in onResume when a preference has changed. Three LiveData values from
 * the activity-scoped MainActivityViewModel drive the screen: the selected feed swaps the single
 * page, updateRequired resets the repository data sources, and the current page sends analytics.
 * onStop removes these observers and onResume adds them back through addObservers.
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
import com.google.android.material.tabs.TabLayoutMediator
import java.util.Date
import kotlinx.android.synthetic.main.fragment_feed_container.*
import mom.social.socialmom.Model.Content.SearchQuery
import mom.social.socialmom.Model.Profile.Settings.FeedModes
import mom.social.socialmom.R
import mom.social.socialmom.core.platform.AnalyticsManager
import mom.social.socialmom.core.platform.BaseActivity
import mom.social.socialmom.core.platform.BaseFragment
import mom.social.socialmom.feature.Content.ViewFriendFeedFragment
import mom.social.socialmom.feature.Content.ViewGlobalFeedFragment
import mom.social.socialmom.feature.Content.ViewLocalFeedFragment
import mom.social.socialmom.feature.Content.ViewOffersFragment
import mom.social.socialmom.feature.Content.ViewPublicationsFragment
import mom.social.socialmom.feature.Content.ViewSmartFeedFragment
import mom.social.socialmom.feature.MainActivityViewModel

class FeedContainerFragment : BaseFragment() {

    override fun getLayoutRes(): Int {
        return R.layout.fragment_feed_container
    }

    /**
     * Assigned only in createAdapter, so selectedFeedObserver must not fire before onViewCreated
     * has run.
     */
    lateinit var adapter: FeedPagerAdapter

    /**
     * FeedPagerAdapter holds this same list object, so the clear and add in selectedFeedObserver
     * also change what trackScren and getTitle index into.
     */
    private val list = ArrayList<Pair<String, Fragment>>()

    /**
     * Null until the first refresh, so the first updateRequired value always triggers
     * refreshFeeds.
     */
    private var lastFeedUpdate: Date? = null

    /**
     * Built once in onCreate, and createFragment hands out these same Fragment instances rather
     * than new ones.
     */
    lateinit var offer: Pair<String, Fragment>
    lateinit var publication: Pair<String, Fragment>
    lateinit var smart: Pair<String, Fragment>
    lateinit var friend: Pair<String, Fragment>
    lateinit var local: Pair<String, Fragment>
    lateinit var global: Pair<String, Fragment>

    /**
     * Snapshots of the preferences; onResume compares them with the current values to decide
     * whether to rebuild the pages.
     */
    private var useSmartFeed = true

    private var isSuperMom = false

    private var useSingleFeed = false

    private var model: MainActivityViewModel? = null

    private var selectedFeed: Pair<String, Fragment>? = null

    /**
     * Kept so createAdapter can detach the previous mediator before it attaches a new one to the
     * same pager.
     */
    private var feedTabMediator: TabLayoutMediator? = null


    /**
     * Acts only in single-feed mode. An id that matches none of the branches leaves the previous
     * selectedFeed, so that feed is put back as the only page; if nothing has ever matched, the
     * adapter is just set again unchanged.
     */
    private val selectedFeedObserver = Observer<Int?> { integer ->

        if (useSingleFeed) {
            if (integer == R.id.smart) {
                selectedFeed = smart
            }
            else if (integer == R.id.global) {
                selectedFeed = global
            }
            else if (integer == R.id.local) {
                selectedFeed = local
            }
            else if (integer == R.id.publications) {
                selectedFeed = publication
            }
            else if (integer == R.id.friends) {
                selectedFeed = friend
            }
            else if (integer == R.id.offers) {
                selectedFeed = offer
            }

            selectedFeed?.let {
                adapter.list.clear()
                adapter.list.add(it)
                adapter.notifyDataSetChanged()
                // Clearing the pager's adapter and setting it again on the next step makes the
                // pager read the new one-item list instead of keeping the page it had already
                // bound.
                view_pager.adapter = null
            }
            view_pager.adapter = adapter
        }
    }

    /**
     * Refreshes only when this date is later than the last refresh: a last refresh at 10:00 and an
     * update at 10:05 refreshes, while an update at 09:55 or exactly 10:00 is ignored.
     */
    private val updateRequiredObserver = Observer<Date> { date ->
        if (lastFeedUpdate == null) {
            refreshFeeds()
        }
        else if (lastFeedUpdate!! < date) {
            refreshFeeds()
        }
    }


    private val currentPageObserver = Observer<Int?> { integer ->
        if (integer == R.id.feed) {
            trackScren()
        }
    }

    /**
     * Pairs with addObservers in onResume, which registers all three observers again.
     */
    override fun onStop() {
        super.onStop()
        model?.currentPage?.removeObserver(currentPageObserver)
        model?.updateRequired?.removeObserver(updateRequiredObserver)
        model?.selectedFeed?.removeObserver(selectedFeedObserver)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        useSingleFeed = userPreference.override_shouldUseSingleFeed

        useSmartFeed = userPreference.should_use_smart_Feed

        smart = Pair(getString(R.string.feedActivitySmartTitle), ViewSmartFeedFragment())
        global = Pair(getString(R.string.feedActivityGlobalFeedTitle), ViewGlobalFeedFragment())
        local = Pair(getString(R.string.feedActivityLocalFeedTitle), ViewLocalFeedFragment())
        friend = Pair(getString(R.string.feedActivityFriendFeedTitle), ViewFriendFeedFragment())
        publication = Pair(getString(R.string.feedActivityPublicationsTitle), ViewPublicationsFragment())
        offer = Pair(getString(R.string.feedActivityOffersTitle), ViewOffersFragment())

        isSuperMom = userPreference.userProfile.isSupermomOrAdmin
    }

    override fun onResume() {
        super.onResume()

        // The adapter already exists from onViewCreated, so it is rebuilt only when either
        // preference differs from the stored snapshot.
        if (useSmartFeed != userPreference.should_use_smart_Feed || useSingleFeed != userPreference.override_shouldUseSingleFeed) {
            useSmartFeed = userPreference.should_use_smart_Feed
            useSingleFeed = userPreference.override_shouldUseSingleFeed
            createAdapter()
        }

        addObservers()

        // Swiping is turned off, so pages change only through the tabs or from code.
        view_pager.isUserInputEnabled = false
    }

    /**
     * Page order depends on the preferences. Single feed with a local default gives [local];
     * single feed with smart on and a supermom gives [smart, global]. Tabbed with a local default
     * and smart off gives [local, global, friend, publication, offer]. Tabbed with smart on, not a
     * supermom, and another default gives [smart, local, friend, publication, offer].
     */
    private fun createAdapter() {

        list.clear()

        if (useSingleFeed) {
            tab_layout.visibility = View.GONE
            if (userPreference.userSettings.defaultFeedMode == FeedModes.local) {
                list.add(local)
            }
            else if (userPreference.should_use_smart_Feed) {
                list.add(smart)
                if (isSuperMom) {
                    list.add(global)
                }
            } else {
                list.add(global)
            }
        }

        else {
            if (userPreference.userSettings.defaultFeedMode == FeedModes.local) {
                list.add(local)
            }

            tab_layout.visibility = View.VISIBLE
            if (userPreference.should_use_smart_Feed) {
                list.add(smart)
                if (isSuperMom) {
                    list.add(global)
                }
            } else {
                list.add(global)
            }

            if (userPreference.userSettings.defaultFeedMode != FeedModes.local) {
                list.add(local)
            }
            list.add(friend)
            list.add(publication)
            list.add(offer)
        }

        // The adapter keeps this list by reference, so later edits to list change its pages.
        adapter = FeedPagerAdapter(this, list)
        view_pager.adapter = adapter

        // The most pages the list can hold is six, so a limit of ten keeps every page alive off
        // screen.
        view_pager.offscreenPageLimit = 10

        // Detaching the old mediator stops it from still writing tab titles from the pager it was
        // bound to.
        feedTabMediator?.detach()
        val tabLayoutMediator = TabLayoutMediator(tab_layout, view_pager) {
            tab, position ->
            tab.text = getTitle(position)
        }
        tabLayoutMediator.attach()
        feedTabMediator = tabLayoutMediator
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        createAdapter()

        // Logs a screen view on every page selection, including the first selection after the
        // adapter is set.
        view_pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                trackScren()
            }
        })

        val activity = activity

        // The model exists only when the host is a BaseActivity; otherwise it stays null, and
        // every model?. call in this class does nothing.
        model = if (activity is BaseActivity) {
            ViewModelProvider(activity, viewModelFactory).get(MainActivityViewModel::class.java).apply {
                currentPage.observe(viewLifecycleOwner, currentPageObserver)
                updateRequired.observe(viewLifecycleOwner, updateRequiredObserver)
                selectedFeed.observe(viewLifecycleOwner, selectedFeedObserver)
            }
        } else {
            null
        }
    }

    /**
     * Records the time before resetting the sources, so updateRequired dates that are not later
     * than this one are ignored. The local feed's query uses the radius from the settings, or 2500
     * when none is set.
     */
    private fun refreshFeeds() {
        lastFeedUpdate = Date()
        feedRepository.globalFeed.resetDataSource(null)
        feedRepository.localFeed.resetDataSource(SearchQuery(false, userPreference.userSettings.defaultFeedRadius ?: 2500, null))
        feedRepository.offers.resetDataSource(null)
        feedRepository.publications.resetDataSource(null)
        feedRepository.smartFeed.resetDataSource(null)
    }

    private fun trackScren() {

        if (useSingleFeed) {
            // Uses the selected menu id and falls back to R.id.global when it has no value; an id
            // outside these six logs nothing.
            when (model?.selectedFeed?.value ?: R.id.global) {
                R.id.smart -> analyticsManager.trackScreen(activity as Activity, AnalyticsManager.Companion.LOCATION.FEED_SMART)
                R.id.global -> analyticsManager.trackScreen(activity as Activity, AnalyticsManager.Companion.LOCATION.FEED_GLOBAL)
                R.id.local -> analyticsManager.trackScreen(activity as Activity, AnalyticsManager.Companion.LOCATION.FEED_LOCAL)
                R.id.friends -> analyticsManager.trackScreen(activity as Activity, AnalyticsManager.Companion.LOCATION.FEED_FRIEND)
                R.id.publications -> analyticsManager.trackScreen(activity as Activity, AnalyticsManager.Companion.LOCATION.FEED_ARTICLES)
                R.id.offers -> analyticsManager.trackScreen(activity as Activity, AnalyticsManager.Companion.LOCATION.FEED_MARKETPLACE)
            }
        }
        else {
            // In tabbed mode, the type of the fragment at the current pager position picks the
            // analytics location.
            when (list[view_pager.currentItem].second) {
                is ViewSmartFeedFragment -> analyticsManager.trackScreen(activity as Activity, AnalyticsManager.Companion.LOCATION.FEED_SMART)
                is ViewFriendFeedFragment -> analyticsManager.trackScreen(activity as Activity, AnalyticsManager.Companion.LOCATION.FEED_FRIEND)
                is ViewGlobalFeedFragment -> analyticsManager.trackScreen(activity as Activity, AnalyticsManager.Companion.LOCATION.FEED_GLOBAL)
                is ViewLocalFeedFragment -> analyticsManager.trackScreen(activity as Activity, AnalyticsManager.Companion.LOCATION.FEED_LOCAL)
                is ViewOffersFragment -> analyticsManager.trackScreen(activity as Activity, AnalyticsManager.Companion.LOCATION.FEED_MARKETPLACE)
                is ViewPublicationsFragment -> analyticsManager.trackScreen(activity as Activity, AnalyticsManager.Companion.LOCATION.FEED_ARTICLES)
            }
        }
    }

    /**
     * When the smart feed is off, the global page is titled with the smart title, and a fragment
     * of any other type falls back to "Feed".
     */
    private fun getTitle(position: Int) : String {
        return when (list[position].second) {
            is ViewSmartFeedFragment -> getString(R.string.feedActivitySmartTitle)
            is ViewFriendFeedFragment -> getString(R.string.feedActivityFriendFeedTitle)
            is ViewGlobalFeedFragment ->  if (userPreference.should_use_smart_Feed) getString(R.string.feedActivityGlobalFeedTitle) else getString(R.string.feedActivitySmartTitle)
            is ViewLocalFeedFragment -> getString(R.string.feedActivityLocalFeedTitle)
            is ViewOffersFragment -> getString(R.string.feedActivityOffersTitle)
            is ViewPublicationsFragment -> getString(R.string.feedActivityPublicationsTitle)
            else -> "Feed"
        }
    }


    // Registers the observers again after onStop removed them
    private fun addObservers() {
        // currentPage stands in for all three observers, since onStop removes them together. When
        // the model is null the check passes, but the calls inside do nothing.
        if (model?.currentPage == null || model?.currentPage?.hasObservers() == false) {
            model?.currentPage?.observe(viewLifecycleOwner, currentPageObserver)
            model?.updateRequired?.observe(viewLifecycleOwner, updateRequiredObserver)
            model?.selectedFeed?.observe(viewLifecycleOwner, selectedFeedObserver)
        }
    }

    /**
     * Serves the pages straight from the shared list, so its item count follows every change made
     * to that list.
     */
    class FeedPagerAdapter(fragment: Fragment, val list: ArrayList<Pair<String, Fragment>>) : FragmentStateAdapter(fragment) {

        override fun getItemCount(): Int {
            return list.size
        }

        /**
         * Returns the stored instance, so each feed fragment is reused rather than recreated.
         */
        override fun createFragment(position: Int): Fragment {
            return list[position].second
        }
    }
}
