/*
 * Supplies a ViewPager with three friend-list pages. The fixed order in tabList maps each position
 * to a FriendsTab, and that tab gives both the tab label and the page-title strings and decides
 * which fragment class is built. Pages are cached per tab in fragmentMap. getItem fills the cache
 * when it first builds a page, and instantiateItem overwrites it with whatever instance the pager
 * actually attaches. filterResult relies on that cache to push a search query to the live pages.
 */
package mom.social.socialmom.feature.Friends

import android.content.Context
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.collection.ArrayMap
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import mom.social.socialmom.R
import mom.social.socialmom.core.platform.BaseFragment

/**
 * The filter flag is passed only to the suggested-friends page. The pending and existing pages
 * ignore it.
 */
class FriendsViewPagerAdapter(fm: FragmentManager, private val context: Context, private val filter: Boolean) : FragmentPagerAdapter(fm) {
    enum class FriendsTab(@StringRes val tabResourceId: Int, @StringRes val titleResourceId: Int) {
        SUGGESTED(R.string.viewRelationship_suggested_tab, R.string.viewRelationshipActivitySuggestedFriendsTitle),
        PENDING(R.string.viewRelationship_pending_tab, R.string.viewRelationshipActivityPendingFriendsTitle),
        EXISTING(R.string.viewRelationship_existing_tab, R.string.viewRelationshipActivityExistingFriendsTitle)
    }

    /**
     * Holds at most one fragment per tab. It is keyed by tab, not position, so reordering tabList
     * does not mix up cached pages.
     */
    private val fragmentMap: ArrayMap<FriendsTab, BaseFriendsFragment> = ArrayMap(FriendsTab.values().size)

    /**
     * Position order for every position-based call. Index 0 is SUGGESTED, 1 is PENDING and 2 is
     * EXISTING.
     */
    val tabList: ArrayList<FriendsTab> = ArrayList(FriendsTab.values().size)

    init {
        tabList.add(FriendsTab.SUGGESTED)
        tabList.add(FriendsTab.PENDING)
        tabList.add(FriendsTab.EXISTING)
    }

    override fun getCount(): Int {
        return tabList.size
    }

    override fun getItem(position: Int): Fragment {
        val type = tabList[position]
        return getFragment(type) as Fragment
    }

    /**
     * Builds each tab's fragment only on the first request and returns the cached instance on
     * later calls.
     */
    private fun getFragment(type: FriendsTab): BaseFragment? {
        if (!fragmentMap.containsKey(type)) {
            val fragment = when(type) {
                FriendsTab.SUGGESTED -> SuggestedFriendFragment.newInstance(pageTitle = type.titleResourceId, filter = filter)
                FriendsTab.PENDING -> PendingFragment.newInstance(pageTitle = type.titleResourceId)
                FriendsTab.EXISTING -> ExistingFriendFragment.newInstance(pageTitle = type.titleResourceId)
            }
            fragmentMap[type] = fragment
        }
        return fragmentMap[type]
    }

    /**
     * Returns the short tab label, whereas getFragmentTitle returns the longer page title of the
     * same tab.
     */
    override fun getPageTitle(position: Int): CharSequence {
        val type = tabList[position]
        return context.getString(type.tabResourceId)
    }

    fun getFragmentTitle(position: Int): String {
        val type = tabList[position]
        return context.getString(type.titleResourceId)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // After state restoration the pager's FragmentManager can hand back a previously added
        // fragment without calling getItem. Recording the returned instance keeps the map pointing
        // at the fragment that is actually shown.
        val item = super.instantiateItem(container, position)
        if (item is BaseFriendsFragment) {
            fragmentMap[tabList[position]] = item
        }
        return item
    }

    /**
     * Only fragments the pager has already instantiated are in the map. Tabs not yet built receive no
     * query.
     */
    fun filterResult(query: String) {
        for (fragment in fragmentMap) {
            fragment.value.filterSearch(query)
        }
    }
}
