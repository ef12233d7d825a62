/*
 * Two-tab screen that lists reported posts and reported comments. onCreate sets up the toolbar,
 * then builds the pager adapter and gives it both fragments. It then attaches the adapter to the
 * ViewPager and links the TabLayout, which takes its tab labels from the adapter's page titles.
 * onDestroy resets the feed repository's auditing data sources, so each visit to this screen
 * starts from reset sources.
 */
package mom.social.socialmom.feature.supermom

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import mom.social.socialmom.R
import mom.social.socialmom.Utilities.Extensions.getSafeColor
import mom.social.socialmom.core.platform.BaseActivity
import mom.social.socialmom.feature.Content.ReportedCommentsFragment
import mom.social.socialmom.feature.Content.ReportedContentFragment

class SupermomReportedActivity: BaseActivity() {
    /**
     * lateinit, so initPageAdapter must run before the adapter is given to the pager, or an
     * UninitializedPropertyAccessException is thrown.
     */
    private lateinit var supermomToolsPagerAdapter: SupermomToolsPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_supermom_tools)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        val backIcon = resources.getDrawable(R.drawable.ic_arrow_back_black_24dp, theme)
        backIcon.setColorFilter(resources.getSafeColor(R.color.colorPrimary, theme), PorterDuff.Mode.SRC_ATOP)
        supportActionBar?.setHomeAsUpIndicator(backIcon)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(getString(R.string.supermomToolsTitle))


        //Init the page adapter here
        initPageAdapter()

        //Hook up the view pager and tabs.
        findViewById<ViewPager>(R.id.toolsPager).adapter = supermomToolsPagerAdapter
        // Runs after the adapter is set, so the tabs are built from its count and titles.
        findViewById<TabLayout>(R.id.tabBar).setupWithViewPager(findViewById<ViewPager>(R.id.toolsPager))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                this.onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Initialize pager adapter
     */
    private fun initPageAdapter() {
        // Both fragments are set right after construction because the adapter's getItem
        // dereferences them with !!.
        this.supermomToolsPagerAdapter = SupermomToolsPagerAdapter(this, supportFragmentManager)
        supermomToolsPagerAdapter.reportedContentFragment = ReportedContentFragment()
        supermomToolsPagerAdapter.reportedCommentsFragment = ReportedCommentsFragment()
    }

    override fun onDestroy() {
        // Reset the auditing data sources
        feedRepository.resetAuditingDataSources()
        super.onDestroy()
    }
}
