/*
 * Hosts a three-tab pager of friend lists (suggested, pending, existing) and reports screen views
 * to analytics. onViewCreated sets up the pager, its adapter and the tab strip. It then gets the
 * activity-scoped MainActivityViewModel and watches its currentPage. A screen view is tracked when
 * currentPage becomes R.id.friends or when the pager selects a page, and trackScreen maps the
 * pager's current item to an analytics location. The observer is added in onViewCreated and
 * onStart and removed in onStop.
 */
package mom.social.socialmom.feature.navigation

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.android.synthetic.main.fragment_feed_container.view.*
import mom.social.socialmom.R
import mom.social.socialmom.core.platform.AnalyticsManager
import mom.social.socialmom.core.platform.BaseActivity
import mom.social.socialmom.core.platform.BaseFragment
import mom.social.socialmom.feature.Friends.BaseFriendsFragment
import mom.social.socialmom.feature.Friends.ExistingFriendFragment
import mom.social.socialmom.feature.Friends.PendingFragment
import mom.social.socialmom.feature.Friends.SuggestedFriendFragment
import mom.social.socialmom.feature.MainActivityViewModel
import java.util.ArrayList

class FriendsContainerFragment : BaseFragment() {

    /**
     * Shared with the hosting activity; it stays null when the activity is not a BaseActivity, and
     * every use of it here is null-safe.
     */
    private var model: MainActivityViewModel? = null

    override fun getLayoutRes() = R.layout.fragment_feed_container

    private lateinit var feedPagerAdapter: FeedPagerAdapter

    /**
     * Ignores page changes to other destinations; for example, a value of R.id.friends while the
     * pager shows position 1 tracks FRIENDS_PENDING.
     */
    private val currentPageObserver = Observer<Int> { integer ->
        if (integer != null && integer == R.id.friends) {
            trackScreen()
        }
    }

    override fun onStart() {
        super.onStart()

        model?.currentPage?.observe(viewLifecycleOwner, currentPageObserver)
    }

    override fun onStop() {
        super.onStop()

        model?.currentPage?.removeObserver(currentPageObserver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        feedPagerAdapter = FeedPagerAdapter(this)
        requireView().view_pager.adapter = feedPagerAdapter
        // With three pages, a limit of 3 keeps every page alive next to the current one.
        requireView().view_pager.offscreenPageLimit = 3
        requireView().tab_layout.tabMode = TabLayout.MODE_FIXED
        // Swiping is off, so pages change only through the tabs or through code.
        requireView().view_pager.isUserInputEnabled = false

        TabLayoutMediator(requireView().tab_layout, requireView().view_pager) { tab, position ->
            tab.text = getTitle(position)
        }.attach()

        // Reset before the lookup so that a view recreated under a non-BaseActivity host does not
        // keep an earlier model.
        model = null
        (activity as? BaseActivity)?.let {
            model =
                ViewModelProvider(it, viewModelFactory).get(MainActivityViewModel::class.java)
            model!!.currentPage.observe(viewLifecycleOwner, currentPageObserver)
        }

        requireView().view_pager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                trackScreen()
            }
        })
    }

    private fun trackScreen() {
        // Positions outside 0..2 track nothing.
        when (requireView().view_pager.currentItem) {
            0 -> analyticsManager.trackScreen(activity, AnalyticsManager.Companion.LOCATION.FRIENDS_SUGGESTED)

            1 -> analyticsManager.trackScreen(activity, AnalyticsManager.Companion.LOCATION.FRIENDS_PENDING)

            2 -> analyticsManager.trackScreen(activity, AnalyticsManager.Companion.LOCATION.FRIENDS_EXISTING)
        }
    }

    private fun getTitle(position: Int): String {
        return when (position) {
            0 -> getString(R.string.viewRelationship_suggested_tab)
            1 -> getString(R.string.viewRelationship_pending_tab)
            2 -> getString(R.string.viewRelationship_existing_tab)
            else -> getString(R.string.feedActivityGlobalFeedTitle)
        }
    }

    class FeedPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
        /**
         * Holds fragments in the order createFragment is called, not by position, so getItem's
         * index is a creation index; each call appends an entry, and this class never removes one.
         */
        private val fragmentList = ArrayList<BaseFriendsFragment>()
        fun getFragmentList(): List<BaseFriendsFragment> {
            return fragmentList
        }

        fun getItem(position: Int): BaseFriendsFragment {
            return fragmentList[position]
        }

        override fun createFragment(position: Int): Fragment {
            val fragment: BaseFriendsFragment = when (position) {
                0 -> SuggestedFriendFragment.newInstance(R.string.viewRelationship_suggested_tab, false)

                1 -> PendingFragment.newInstance(R.string.viewRelationship_pending_tab)

                2 -> ExistingFriendFragment.newInstance(R.string.viewRelationship_existing_tab)

                else -> ExistingFriendFragment.newInstance(R.string.viewRelationship_existing_tab)
            }

            // Add the newly created fragment to fragmentList
            fragmentList.add(fragment)

            return fragment
        }

        /**
         * Fixed at three to match the cases in createFragment, getTitle and trackScreen.
         */
        override fun getItemCount(): Int = 3
    }
}
