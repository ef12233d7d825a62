/*
 * Shows a two-page tab pager of private conversations and meetups and reports to analytics which
 * page is on screen. The pager, the tab mediator and the activity-scoped MainActivityViewModel are
 * wired in onViewCreated. Tracking then fires on each page selection and whenever currentPage
 * emits the chats navigation id. The currentPage observer is tied to the view lifecycle, removed
 * in onStop and added again in onStart.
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

import kotlinx.android.synthetic.main.fragment_feed_container.view.*

import mom.social.socialmom.R
import mom.social.socialmom.core.platform.AnalyticsManager
import mom.social.socialmom.core.platform.BaseActivity
import mom.social.socialmom.core.platform.BaseFragment
import mom.social.socialmom.feature.Chat.MeetupsFragment
import mom.social.socialmom.feature.Chat.PrivateConversationsFragment
import mom.social.socialmom.feature.MainActivityViewModel

class ChatContainerFragment: BaseFragment() {

    private lateinit var feedPagerAdapter: FeedPagerAdapter
    /**
     * Stays null when the host activity is not a BaseActivity; then every model?. call below does
     * nothing and no observer is registered.
     */
    private var model: MainActivityViewModel? = null

    override fun getLayoutRes(): Int {
        return R.layout.fragment_feed_container
    }

    override fun onStart() {
        super.onStart()

        // Resumes screen tracking that onStop ended, for as long as the view is kept.
        if (view != null) {
            model?.currentPage?.observe(viewLifecycleOwner, currentPageObserver)
        }
    }

    override fun onStop() {
        super.onStop()

        model?.currentPage?.removeObserver(currentPageObserver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // A FragmentStateAdapter built from this fragment keeps the tab pages in its child
        // fragment manager, tied to this fragment's lifecycle.
        feedPagerAdapter = FeedPagerAdapter(this)

        requireView().view_pager.adapter = feedPagerAdapter

        requireView().tab_layout.tabMode = TabLayout.MODE_FIXED
        TabLayoutMediator(requireView().tab_layout, requireView().view_pager) { tab, position ->
            tab.text = getTitle(position)
        }.attach()

        model = (activity as? BaseActivity)?.let {
            ViewModelProvider(it, viewModelFactory).get(MainActivityViewModel::class.java).also {
                // LiveData ignores a repeat observe of the same observer with the same owner, so
                // the first onStart after this adds no duplicate.
                it.currentPage.observe(viewLifecycleOwner, currentPageObserver)
            }
        }

        // Swiping is off, so pages change only through tab taps routed by the mediator, and these
        // still fire onPageSelected.
        requireView().view_pager.setUserInputEnabled(false)
        requireView().view_pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                trackScreen()
            }
        })
    }

    private fun trackScreen() {
        // Reads the pager's current item rather than a passed position. Only pages 0 and 1 map to
        // a location; any other value tracks nothing.
        val page = requireView().view_pager.currentItem
        when (page) {
            0 -> {
                analyticsManager.trackScreen(activity as Activity, AnalyticsManager.Companion.LOCATION.CHAT_CONVERSATIONS)
            }
            1 -> {
                analyticsManager.trackScreen(activity as Activity, AnalyticsManager.Companion.LOCATION.CHAT_MEETUPS)
            }
        }
    }

    /**
     * This property is set at construction, so onViewCreated, onStart and onStop all pass the same
     * instance and removeObserver matches it.
     */
    private val currentPageObserver = Observer<Int> { navId ->
        if (navId == R.id.chats) {
            trackScreen()
        }
    }

    private fun getTitle(position: Int): String {
        return when (position) {
            0 -> getString(R.string.messagingTabTitle)
            1 -> getString(R.string.meetupsTabTitle)
            else -> getString(R.string.feedActivityGlobalFeedTitle)
        }
    }
    //Fragment Pager Adapter for the chat tabs
    class FeedPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> PrivateConversationsFragment()
                1 -> MeetupsFragment()
                else -> PrivateConversationsFragment()
            }
        }

        /**
         * With a count of 2, the pager only ever requests positions 0 and 1.
         */
        override fun getItemCount(): Int = 2
    }
}
