/*
 * Hosts the onboarding navigation graph, shows a progress overlay while the view model reports
 * loading, and hands off to SplashActivity once onboarding completes. onCreate subscribes to the
 * view model's loading and onboardComplete streams before inflating the layout. onResume then runs
 * once, moving past the signup or login screen when preferences hold a temporary account or an
 * account id. Back presses and the toolbar up arrow walk the graph backwards, logging out on some
 * steps. City search results are written into the view model's user.
 */
package mom.social.socialmom.feature.onboarding

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import com.google.firebase.iid.FirebaseInstanceId
import javax.inject.Inject
import mom.social.socialmom.Model.Common.Constants
import mom.social.socialmom.R
import mom.social.socialmom.Utilities.CrashlyticsDiagnostics
import mom.social.socialmom.Utilities.Extensions.getSafeColor
import mom.social.socialmom.core.extension.observe
import mom.social.socialmom.core.platform.AnalyticsManager
import mom.social.socialmom.core.platform.BaseActivity
import mom.social.socialmom.feature.SplashActivity
import org.jetbrains.anko.intentFor

class OnboardingActivity : BaseActivity() {

    /**
     * Makes the preference-driven redirect in onResume happen only on the first resume of this
     * instance; it is not kept in the saved state, so a recreated activity redirects again.
     */
    private var initialized = false

    @Inject
    lateinit var viewModel: OnboardingViewModel

    override val location: AnalyticsManager.Companion.LOCATION get() = AnalyticsManager.Companion.LOCATION.ONBOARDING

    /**
     * Walks the onboarding backwards: phone confirmation goes to phone entry, phone entry and
     * details log out and return to signup, signup leaves for OnboardingSplashActivity, and any
     * other destination gets the default behaviour.
     */
    override fun onBackPressed() {
        analyticsManager.trackCustomEvent("ONB_BACK_PRESSED")
        // Compared with true because the value can be null before anything is posted; while a
        // request is loading, back is swallowed entirely, after the analytics event is sent.
        if (viewModel.loading.value == true)
            return
        val currentFragmentID = findNavController(R.id.nav_host_container).currentDestination?.id
        if (currentFragmentID == R.id.onboardingPhoneConfirmationFragment) {
            findNavController(R.id.nav_host_container)
                    .navigate(R.id.action_onboardingPhoneConfirmationFragment_to_onboardingPhoneFragment)
        } else if (currentFragmentID == R.id.onboardingPhoneFragment) {
            viewModel.logout()
            findNavController(R.id.nav_host_container)
                    .navigate(R.id.action_onboardingPhoneFragment_to_onboardingSignupFragment)
        } else if (currentFragmentID == R.id.onboardingSignupFragment) {
            startActivity(intentFor<OnboardingSplashActivity>())
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            finish()
        } else if (currentFragmentID == R.id.onboardingDetailsFragment) {
            viewModel.logout()
            findNavController(R.id.nav_host_container)
                    .navigate(R.id.action_onboardingDetailsFragment_to_onboardingSignupFragment)
        } else {
            super.onBackPressed()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        // Logs only whether a token exists, never the token itself.
        Log.e("Firebase", "Firebase token available: " + (FirebaseInstanceId.getInstance().token != null))
        super.onCreate(savedInstanceState)
        // Replaces the injected instance with the one the factory provides for this activity,
        // which ViewModelProvider keeps across configuration changes.
        viewModel = ViewModelProvider(this, viewModelFactory).get(OnboardingViewModel::class.java)
        // The overlay view is looked up on each emission rather than held in a field.
        observe(viewModel.loading) { loading ->
            val overlayLayout = findViewById<FrameLayout>(R.id.progress_overlay)
            overlayLayout.visibility = if (loading == true) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        // Each skip type is handled separately: SIGN_UP and LOGIN finish into SplashActivity,
        // NOT_ACTIVATED moves to phone confirmation, and null does nothing.
        observe(viewModel.onboardComplete) { onboardingSkipType ->
            when (onboardingSkipType) {
                Constants.ONBOARDING_SKIP_TYPE.SIGN_UP -> {
                    runOnUiThread {
                        // Without an account id the sign-up completion is dropped: no analytics,
                        // no navigation, and the activity stays open.
                        val id = userPreference.accountId
                        if (id == null)
                            return@runOnUiThread
                        analyticsManager.trackCustomEvent("ONB_CREATE_ACCOUNT_COMPLETE")
                        analyticsManager.trackFirstTimeUser(id)
                        startActivity(intentFor<SplashActivity>())
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                        finish()
                    }
                }
                Constants.ONBOARDING_SKIP_TYPE.LOGIN -> {
                    runOnUiThread {
                        analyticsManager.trackCustomEvent("ONB_LOGIN_SUCCESS")
                        startActivity(intentFor<SplashActivity>())
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                        finish()
                    }
                }
                // Only the signup and login destinations lead to phone confirmation; from
                // elsewhere nothing happens, and a failed navigation is logged rather than
                // crashing the activity.
                Constants.ONBOARDING_SKIP_TYPE.NOT_ACTIVATED -> {
                    try {
                        val currentDestinationId = findNavController(R.id.nav_host_container).currentDestination?.id
                        if (currentDestinationId == R.id.onboardingSignupFragment)
                            findNavController(R.id.nav_host_container).navigate(R.id.action_onboardingSignupFragment_to_onboardingPhoneConfirmationFragment)
                        if (currentDestinationId == R.id.onboardingLoginFragment)
                            findNavController(R.id.nav_host_container).navigate(R.id.action_onboardingLoginFragment_to_onboardingPhoneConfirmationFragment)
                    } catch (e: Exception) {
                        CrashlyticsDiagnostics.logException(e)
                    }
                }
                null -> {}
            }
        }
        setContentView(R.layout.activity_onboarding)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // The back arrow drawable is tinted white before it becomes the up indicator.
        val arrow = resources.getDrawable(R.drawable.ic_arrow_back_black_24dp, theme)
        arrow.setColorFilter(resources.getSafeColor(R.color.white, theme), PorterDuff.Mode.SRC_ATOP)
        supportActionBar?.setHomeAsUpIndicator(arrow)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Clearing the title leaves the toolbar showing only the arrow.
        supportActionBar?.title = null

        // Request the push notification permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                1
            )
        }
    }

    /**
     * The toolbar up arrow reuses onBackPressed, so it follows the same loading guard and
     * destination mapping.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        if (initialized)
            return
        initialized = true
        // A temporary account needs both the stored temp email and temp phone to be non-null, and
        // it takes precedence over an existing account id.
        val isTempAccountExisting = userPreference.onb_temp_email != null && userPreference.onb_temp_phone != null &&
                userPreference.onb_temp_email != null
        val accountIDCreated = userPreference.accountId

        val navController = findNavController(R.id.nav_host_container)

        try {
            if (isTempAccountExisting) {
                // Flags the view model that the account exists but is not yet activated before
                // sending the user on to phone confirmation.
                viewModel.isAccountInPreActivatedState = true
                val currentDestinationId = navController.currentDestination?.id
                if (currentDestinationId == R.id.onboardingSignupFragment)
                    navController.navigate(R.id.action_onboardingSignupFragment_to_onboardingPhoneConfirmationFragment)
                if (currentDestinationId == R.id.onboardingLoginFragment)
                    navController.navigate(R.id.action_onboardingLoginFragment_to_onboardingPhoneConfirmationFragment)
            } else if (accountIDCreated != null && accountIDCreated.isNotEmpty()) {
                val currentDestinationId = navController.currentDestination?.id
                if (currentDestinationId == R.id.onboardingSignupFragment)
                    navController.navigate(R.id.action_onboardingSignupFragment_to_onboardingDetailsFragment)
                if (currentDestinationId == R.id.onboardingLoginFragment)
                    navController.navigate(R.id.action_onboardingLoginFragment_to_onboardingDetailsFragment)
            }
        } catch (exception: Exception) {
            CrashlyticsDiagnostics.logException(exception)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results without an intent are ignored whatever their code.
        if (data == null)
            return
        // The chosen location is applied only for the city search's RESULT_OK with data and a loaded
        // user. postValue re-emits the changed user to its observers.
        if (resultCode == Activity.RESULT_OK && requestCode == Constants.ACTIVITY_RESULT.PICK_HOME_LOCATION_PLACES_REQUEST)
            processAutolocationData(data) { location, locationName ->
                val user = viewModel.user.value ?: return@processAutolocationData
                user.regionName = locationName
                user.location = location
                viewModel.user.postValue(user)
            }

    }
}
