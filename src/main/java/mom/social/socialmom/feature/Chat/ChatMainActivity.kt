/*
 * Hosts a two-page chat screen: a ViewPager backed by ChatPagerAdapter, with a TabLayout tied to
 * it, shows private conversations at index 0 and meetups at index 1. Both fragments get this
 * activity as their ChatManagementDelegate, both when the fields are built and again in
 * onAttachFragment, so they can show or hide one shared loading dialog. Each page selection sends
 * the current location to analytics. initPagerAdapter has to run before the adapter is set on the
 * pager.
 */
package mom.social.socialmom.feature.Chat

import android.app.ProgressDialog
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import mom.social.socialmom.R
import mom.social.socialmom.Utilities.Extensions.getSafeColor
import mom.social.socialmom.core.platform.AnalyticsManager
import mom.social.socialmom.core.platform.BaseActivity
import org.jetbrains.anko.indeterminateProgressDialog
import java.util.Locale

class ChatMainActivity : BaseActivity(), ChatManagementDelegate {

    private lateinit var chatPagerAdapter : ChatPagerAdapter
    private var privateConversationsFragment = PrivateConversationsFragment()
    private var meetupsFragment = MeetupsFragment()
    private var progressDialog : ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_main)
        val color = resources.getSafeColor( R.color.colorAccent, theme)

        // Sets alpha to 0 and masks to 24 bits, so only RGB is formatted, e.g. an accent of
        // 0xFFFF4081 becomes "#FF4081".
        val hexColor = String.format(Locale.US, "#%06X", Color.argb(0, Color.red(color), Color.green(color), Color.blue(color)) and 0xFFFFFF)
        // The title text is wrapped in an HTML font tag so it shows in the accent colour.
        title =  Html.fromHtml("<font color=\"$hexColor\">" + getString(R.string.activeConversationsActivityTitle) + "</font>");
        initPagerAdapter()
        findViewById<ViewPager>(R.id.chatPager).adapter = chatPagerAdapter

        findViewById<ViewPager>(R.id.chatPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // The screen sent is chosen by the location getter below, which reads the pager's
                // current item.
                analyticsManager.trackScreen(this@ChatMainActivity, location)
            }

        })
        findViewById<TabLayout>(R.id.tabBar).setupWithViewPager(findViewById<ViewPager>(R.id.chatPager))
        privateConversationsFragment.chatManagementDelegate = this
        meetupsFragment.chatManagementDelegate = this
        // With no DEFAULT_TAB extra the pager opens on conversations (index 0).
        val defaultTab = if(intent.hasExtra("DEFAULT_TAB")) intent.getIntExtra("DEFAULT_TAB", 0) else 0
        findViewById<ViewPager>(R.id.chatPager).currentItem = defaultTab

    }

    /**
     * Any index other than 1 maps to the conversations location.
     */
    override val location: AnalyticsManager.Companion.LOCATION get() {
        return when (findViewById<ViewPager>(R.id.chatPager).currentItem) {
            1 -> AnalyticsManager.Companion.LOCATION.CHAT_MEETUPS
            0 -> AnalyticsManager.Companion.LOCATION.CHAT_CONVERSATIONS
            else ->  AnalyticsManager.Companion.LOCATION.CHAT_CONVERSATIONS
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Respond to the action bar's Up/Home button
        return when (item.itemId) {
            android.R.id.home -> {
                this.onBackPressed()
                true
            }
            else ->super.onOptionsItemSelected(item)
        }
    }

    /**
     * Fragments that the fragment manager recreates, e.g. after a configuration change, are not
     * the instances held in the fields, so the delegate is set again here.
     */
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        when (fragment) {
            is PrivateConversationsFragment -> fragment.chatManagementDelegate = this
            is MeetupsFragment -> fragment.chatManagementDelegate = this
        }
    }

    /**
     * getItem returns these exact instances, so they are the same objects that got the delegate in
     * onCreate.
     */
    private fun initPagerAdapter() {
        chatPagerAdapter = ChatPagerAdapter(this, supportFragmentManager)
        chatPagerAdapter.privateConversationsFragment = privateConversationsFragment
        chatPagerAdapter.meetupsFragment = meetupsFragment
    }

    /**
     * The null check keeps repeated calls from stacking dialogs. Cancelling the dialog, e.g. with
     * back, closes the whole activity.
     */
    override fun showActivityIndicator() {
        if(progressDialog != null) {
            return
        }
        progressDialog = indeterminateProgressDialog(getString(R.string.loading)) {
            setCanceledOnTouchOutside(false)
            setOnCancelListener {
                finish()
            }
        }
    }

    override fun hideActivityIndicator() {
        progressDialog?.dismiss()
        // Clearing the field lets the next show call create a new dialog.
        progressDialog= null
    }
}
