/*
 * Supplies the two fixed pages of the reported-items ViewPager. Position 0 gives the reported
 * content fragment and its title, and every other position gives the reported comments fragment.
 * Both fragment fields start null and must be set before the pager asks for an item, or getItem
 * throws a NullPointerException.
 */
package mom.social.socialmom.feature.supermom

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import mom.social.socialmom.R
import mom.social.socialmom.feature.Content.ReportedCommentsFragment
import mom.social.socialmom.feature.Content.ReportedContentFragment

/**
 * Provides data for the Supermom tools views.
 */
class SupermomToolsPagerAdapter(private val context: Context, fm: FragmentManager) : FragmentPagerAdapter(fm) {
    var reportedContentFragment: ReportedContentFragment? = null
    var reportedCommentsFragment: ReportedCommentsFragment? = null

    override fun getItem(position: Int): Fragment {
        return if (position == 0) {
            // getItem is asked only for a page the FragmentManager has not yet added, so these
            // instances are used only then.
            reportedContentFragment!!
        } else {
            reportedCommentsFragment!!
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return if (position == 0)
            context.getString(R.string.reportedContentTabTitle)
        else
            context.getString(R.string.reportedCommentsTabTitle)
    }

    /**
     * The pager asks only for positions 0 and 1, so the else branches always mean position 1.
     */
    override fun getCount(): Int {
        // Get item count - equal to number of tabs
        return 2
    }
}
