/*
 * Hosts EditUsernameFragment under a toolbar with a tinted back arrow, and reacts to the shared
 * OnboardingViewModel: its loading flag shows or hides a progress overlay, and a usernameUpdated
 * event closes the screen with RESULT_OK. The intent's extras are passed unchanged to the fragment
 * as its arguments, so flags set by the caller reach the fragment. Leaving by back or up is
 * tracked as a cancel and never sets RESULT_OK.
 */
package mom.social.socialmom.feature.profile

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import mom.social.socialmom.R
import mom.social.socialmom.Utilities.Extensions.getSafeColor
import mom.social.socialmom.core.extension.observe
import mom.social.socialmom.core.platform.BaseActivity
import mom.social.socialmom.core.platform.addFragment
import mom.social.socialmom.feature.onboarding.OnboardingViewModel

class EditUsernameActivity: BaseActivity() {

    private var viewModel: OnboardingViewModel? = null

    /**
     * The toolbar's up button also routes here, so both ways out log the same cancel event.
     */
    override fun onBackPressed() {
        analyticsManager.trackCustomEvent("ONB_USERNAME_CANCEL")
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_content)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val upArrow = resources.getDrawable(R.drawable.ic_arrow_back_black_24dp, theme)

        // SRC_ATOP recolours the arrow's opaque pixels to colorPrimary and keeps its shape.
        upArrow.setColorFilter(
                resources.getSafeColor(R.color.colorPrimary, theme),
                PorterDuff.Mode.SRC_ATOP
        )

        supportActionBar?.setHomeAsUpIndicator(upArrow)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.username_needed_button)

        addFragment(EditUsernameFragment().apply { arguments = intent.extras },
                R.id.fragment_container)

        viewModel = ViewModelProvider(this, viewModelFactory).get(OnboardingViewModel::class.java).apply {

            // A null value leaves the overlay unchanged; true shows it and false hides it.
            observe(loading) {
                if (it != null) {
                    if (it) {
                        findViewById<FrameLayout>(R.id.progress_overlay).visibility = View.VISIBLE
                    } else if (!it) {
                        findViewById<FrameLayout>(R.id.progress_overlay).visibility = View.GONE
                    }
                }
            }

            // Any emitted value, whatever it holds, reports RESULT_OK and closes the screen.
            observe(usernameUpdated) {

                setResult(RESULT_OK)
                finish()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
