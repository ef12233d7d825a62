/*
 * Hosts DadBlockFragment below a toolbar with a tinted back arrow and a fixed title. The launching
 * intent's extras are handed over unchanged as the fragment's arguments. Both the system back
 * press and the toolbar up button log a DAD_BLOCK_CLOSE analytics event before the screen closes.
 */
package mom.social.socialmom.feature.profile

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import mom.social.socialmom.R
import mom.social.socialmom.Utilities.Extensions.getSafeColor
import mom.social.socialmom.core.platform.BaseActivity
import mom.social.socialmom.core.platform.addFragment

class DadBlockActivity : BaseActivity() {
    override fun onBackPressed() {
        analyticsManager.trackCustomEvent("DAD_BLOCK_CLOSE")
        super.onBackPressed()
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Sending the up button through onBackPressed means the close event is tracked the
                // same way on both exit paths.
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_content)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val upArrow = resources.getDrawable(R.drawable.ic_arrow_back_black_24dp, theme)
        // The arrow is tinted with colorPrimary using SRC_ATOP, so only its drawn pixels take the
        // colour.
        upArrow.setColorFilter(resources.getSafeColor(R.color.colorPrimary, theme), PorterDuff.Mode.SRC_ATOP)
        supportActionBar?.setHomeAsUpIndicator(upArrow)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "SOCIAL.DAD"

        val dadBlockFragment = DadBlockFragment()
        // Whatever extras started this activity become the fragment's arguments as they are; with
        // no extras this is null.
        dadBlockFragment.arguments = intent.extras
        addFragment(dadBlockFragment, R.id.fragment_container)
    }
}
