/*
 * Menu screen for community mom moderation tools. It has a toolbar with a tinted back arrow and
 * two rows: one opens profile verification, the other opens reported content. The
 * pending-verification badge is refreshed in onResume from user preferences rather than set once
 * in onCreate. A count that changes while another screen is in front therefore shows when the user
 * returns.
 */
package mom.social.socialmom.feature.supermom

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import mom.social.socialmom.R
import mom.social.socialmom.Utilities.Extensions.getSafeColor
import mom.social.socialmom.core.platform.BaseActivity
import mom.social.socialmom.feature.supermom.ui.SuperMomProfileVerificationActivity

class CommunityMomToolsActivity : BaseActivity() {


    override fun onResume() {
        super.onResume()

        // A count of zero or less hides the badge; any positive count shows it.
        findViewById<View>(R.id.unreadContainer).visibility = if (userPreference.pendingVerificationCount > 0) View.VISIBLE else View.GONE

        // The text is written even when the badge is hidden, so it is already current once it
        // becomes visible.
        findViewById<View>(R.id.unreadContainer).findViewById<TextView>(R.id.badge_count).text = userPreference.pendingVerificationCount.toString()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The up arrow behaves like back and closes this screen.
                this.onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_community_mom_tools)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // SRC_ATOP keeps the icon's shape and alpha but paints it in the primary colour.
        val backIcon = resources.getDrawable(R.drawable.ic_arrow_back_black_24dp, theme)
        backIcon.setColorFilter(resources.getSafeColor(R.color.colorPrimary, theme), PorterDuff.Mode.SRC_ATOP)
        supportActionBar?.setHomeAsUpIndicator(backIcon)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Launch Verify Users
        findViewById<LinearLayout>(R.id.verify_users_button).setOnClickListener {
            // Each tap starts a new activity instance; the flag is added to the intent before
            // starting.
            val intent = Intent(this, SuperMomProfileVerificationActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            this.startActivity(intent)
        }

        // Launch View Reported Content
        findViewById<LinearLayout>(R.id.reported_content_button).setOnClickListener {
            val intent = Intent(this, SupermomReportedActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            this.startActivity(intent)
        }

    }
}
