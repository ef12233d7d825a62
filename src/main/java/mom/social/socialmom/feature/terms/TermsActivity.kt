/*
 * Shows the terms page in a ViewPager2 inside a screen whose back navigation and bottom button
 * depend on an intent flag. onCreate reads the flag to decide whether the up arrow and the title
 * label appear. The same flag decides whether the button just closes the screen or sends the
 * acceptance to the server. The page language is kept in the TermsViewModel LiveData. onCreate
 * sets it from the device locale, and the options menu toggles it.
 */
package mom.social.socialmom.feature.terms

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import java.util.Locale
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_tos.*
import mom.social.socialmom.Model.Common.Constants
import mom.social.socialmom.R
import mom.social.socialmom.Utilities.Extensions.getSafeColor
import mom.social.socialmom.core.Networking.Errors.NetworkErrors
import mom.social.socialmom.core.platform.BaseActivity
import mom.social.socialmom.feature.SplashActivity
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi
import org.jetbrains.anko.alert
import org.jetbrains.anko.intentFor

class TermsActivity : BaseActivity() {
    /**
     * Set in onCreate from the ALLOW_BACK extra, which defaults to true when the extra is absent;
     * false switches the screen into the accept flow.
     */
    var allowBack: Boolean = false

    @Inject
    lateinit var viewModel: TermsViewModel
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.change_language) {
            // Any value other than en switches to en. postValue applies the change later on the
            // main thread, so the value read here is the last update already delivered.
            if (viewModel.language.value == Constants.Language.en) {
                viewModel.language.postValue(Constants.Language.fr)

            } else {
                viewModel.language.postValue(Constants.Language.en)
            }
            return true
        }
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.options_terms, menu)
        return true
    }

    lateinit var adapter: FeedPagerAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Replaces the injected instance with the one that ViewModelProvider scopes to this
        // activity, so the same instance is kept across configuration changes.
        viewModel =
            ViewModelProvider(this, viewModelFactory).get(TermsViewModel::class.java)
        setContentView(R.layout.activity_tos)
        setSupportActionBar(toolbar)
        val arrowLeft =
            resources.getDrawable(R.drawable.ic_arrow_back_black_24dp, theme)
        arrowLeft.setColorFilter(
            resources.getSafeColor(
                R.color.colorPrimary,
                theme
            ), PorterDuff.Mode.SRC_ATOP
        );
        allowBack = intent.getBooleanExtra(Constants.INTENT_PARAM.ALLOW_BACK.value, true)
        if (allowBack) {
            supportActionBar?.setHomeAsUpIndicator(
                arrowLeft
            )
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
        // The title label shows only when there is no up arrow, so exactly one of the two is
        // visible.
        title_label.visibility = if (!allowBack) View.VISIBLE else View.GONE
        val termsFragment = WebviewPageFragment()
        val termsBundle = Bundle()
        termsBundle.putBoolean(Constants.INTENT_PARAM.IS_TERMS.value, true)
        termsFragment.arguments = termsBundle
        val privacyFragment = WebviewPageFragment()
        val privacyBundle = Bundle()
        privacyBundle.putBoolean(Constants.INTENT_PARAM.IS_TERMS.value, false)
        privacyFragment.arguments = privacyBundle
        // Only the terms page is passed in, so the pager has a single item.
        adapter = FeedPagerAdapter(this, listOf(termsFragment))
        view_pager.adapter = adapter
        view_pager.offscreenPageLimit = 10
        // Example: a device language of "fr" selects fr, while "en" or "de" selects en.
        val languageCode = Locale.getDefault().language;
        if(languageCode.contains("fr")) {
            viewModel.language.postValue(Constants.Language.fr)
        }else{
            viewModel.language.postValue(Constants.Language.en)
        }
        // The tab bar is hidden, but the mediator below still attaches and labels the tabs.
        tabBar.visibility = View.GONE

        // Position 0 gets the terms label and every other position gets the privacy label; with
        // the one-page adapter, only position 0 is labelled.
        TabLayoutMediator(tabBar,view_pager) { tab, position ->
            if (position == 0) {
                tab.text = getString(R.string.createAccountCredentialsActivityViewTermsAndConditions)
            } else {
                tab.text = getString(R.string.createAccountCredentialsActivityViewPrivacyAndConditions)
            }
        }.attach()

        // With back allowed the button reads OK and closes the screen; otherwise it reads Agree
        // and runs the acceptance request.
        cta_button_text.text = getString(if (allowBack) R.string.ok else R.string.event_settings_agree)
        cta_button.setOnClickListener {
            if(allowBack) {
                finish()
            } else {
                // Once the server has recorded the acceptance, the preference is cleared before
                // SplashActivity starts. This activity then finishes, so back does not return to it.
                // A failed request leaves both as they are and shows the error.
                accountRepository.acceptToSAndPrivacy().successUi {
                    this.userPreference.needs_terms_acceptance =false
                    startActivity(intentFor<SplashActivity>())
                    finish()
                }.failUi {
                    // If the failure has no message, the generic unknown-error message is used,
                    // then an empty string; the alert has no title.
                    alert(it.message ?: NetworkErrors.unknownException.message ?: "", "") {
                        positiveButton(android.R.string.ok) { }
                    }.show()
                }
            }

        }

    }

    /**
     * Returns the prebuilt fragment instances from the list instead of creating new ones for each
     * position, so a position must lie within the list's bounds.
     */
    class FeedPagerAdapter(
        activity: BaseActivity,
        val list: List<WebviewPageFragment>
    ) : FragmentStateAdapter(activity) {
        override fun getItemCount(): Int {
            return list.size
        }

        override fun createFragment(position: Int): Fragment {
            return list[position]
        }
    }
}
