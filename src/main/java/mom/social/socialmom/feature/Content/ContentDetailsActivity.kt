/*
 * Hosts ContentDetailsFragment full screen, passing the launching intent's extras to it as
 * arguments. A toolbar back arrow, tinted with the primary color, returns to the previous screen.
 * A progress overlay stays visible while the ContentDetailsViewModel reports loading.
 */
package mom.social.socialmom.feature.Content

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import mom.social.socialmom.R
import mom.social.socialmom.Utilities.Extensions.getSafeColor
import mom.social.socialmom.ViewModel.ContentDetailsViewModel
import mom.social.socialmom.core.extension.observe
import mom.social.socialmom.core.platform.AnalyticsManager
import mom.social.socialmom.core.platform.BaseActivity
import mom.social.socialmom.core.platform.addFragment

public class ContentDetailsActivity : BaseActivity() {

    override val location: AnalyticsManager.Companion.LOCATION
        get() = AnalyticsManager.Companion.LOCATION.CONTENT_FULL_SCREEN

    lateinit var viewModel: ContentDetailsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_content)

        setSupportActionBar(findViewById(R.id.toolbar))
        var upArrow = resources.getDrawable(R.drawable.ic_arrow_back_black_24dp, theme)
        upArrow.setColorFilter(resources.getSafeColor(R.color.colorPrimary, theme), PorterDuff.Mode.SRC_ATOP)
        supportActionBar?.setHomeAsUpIndicator(upArrow)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        var fragment = ContentDetailsFragment()
        fragment.arguments = intent.extras
        // On recreation the fragment manager restores the existing fragment, so a new one is only
        // added on the first creation.
        if (savedInstanceState == null) this.addFragment(fragment, R.id.fragment_container)

        // The view model is scoped to this activity, so it survives configuration changes.
        viewModel = ViewModelProvider(this, viewModelFactory).get(ContentDetailsViewModel::class.java)

        observe(viewModel.loading) { isLoading ->
            findViewById<FrameLayout>(R.id.progress_overlay).visibility = if (isLoading == true) View.VISIBLE else View.GONE
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar up button behaves like the back button.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

}
