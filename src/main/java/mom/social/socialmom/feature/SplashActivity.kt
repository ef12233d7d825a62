/*
 * Decides where the app goes after launch: onboarding, the momface verification screen, terms
 * acceptance or the main screen. onCreate and onNewIntent call checkUser. For a logged-in account,
 * checkUser opens a new session and hands the response to handleLoginResponse, which routes on
 * profile and verification state, otherwise loads convention data and ends in validateToS.
 * Separately, onStart and onNewIntent start a Branch session whose listener saves invitation
 * details from the referring link into the private "DeepLinking" preferences. Returning from
 * momface with RESULT_OK reruns the whole check, and any other result closes this screen.
 */
package mom.social.socialmom.feature

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import io.branch.referral.Branch

import mom.social.socialmom.R
import mom.social.socialmom.Model.Branch.DeepLink
import mom.social.socialmom.Model.Branch.InvitationDeepLink
import mom.social.socialmom.Model.Common.Constants
import mom.social.socialmom.Utilities.CrashlyticsDiagnostics
import mom.social.socialmom.Utilities.DeepLinkParser
import mom.social.socialmom.core.data.account.NewSessionResponseData
import mom.social.socialmom.core.data.account.ProfileVerificationStatus
import mom.social.socialmom.core.platform.BaseActivity
import mom.social.socialmom.feature.momface.MomfaceActivity
import mom.social.socialmom.feature.onboarding.OnboardingActivity
import mom.social.socialmom.feature.onboarding.OnboardingSplashActivity
import mom.social.socialmom.feature.terms.TermsActivity

import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class SplashActivity : BaseActivity() {

    /**
     * Runs when Branch reports the referring link. With no error, a "+non_branch_link" value takes
     * the first branch; otherwise the "~feature" value selects handling, and only "User
     * Invitation" is acted on. An error is logged to Crashlytics as a new Exception carrying only
     * its message.
     */
    private val branchReferralInitListener = Branch.BranchReferralInitListener { referringParams, error ->
        if (error == null) {
            // Params are the deep linked params associated with the link that the user clicked before showing up.
            val deepLinkPath = referringParams?.optString("+non_branch_link")

            if (deepLinkPath.isNullOrEmpty().not()) {
                val deepLinkParams = mutableListOf<String>()
                if (deepLinkPath!!.startsWith(getString(R.string.urlScheme))) {
                    deepLinkParams.addAll(deepLinkPath.replace("${getString(R.string.urlScheme)}://", "")
                            .split("/"))
                }

                for (i in 0 until deepLinkParams.size - 2) {
                }
            } else {
                val feature = referringParams?.optString("~feature")
                val deepLink: String? = referringParams?.optString("\$canonical_url", "")

                if (!feature.isNullOrEmpty() && feature != "") {
                    when (feature) {
                        "User Invitation" -> {
                            // Inviter fields are read straight from the link params and saved
                            // through the InvitationDeepLink's string form.
                            val inviterId = referringParams.optString("inviterId")
                            val relationshipId = referringParams.optString("relationshipId")
                            val inviterName = referringParams.optString("inviterName") ?: "?"
                            val profilePictureUrl = referringParams.optString("profilePictureUrl")

                            saveInvitationDeepLink(InvitationDeepLink(inviterId, relationshipId, inviterName, profilePictureUrl))
                        }
                    }
                }
            }

        } else {
            CrashlyticsDiagnostics.logException(Exception(error.message))
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The toolbar home button behaves like back.
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun checkUser() {
        // An account that is not logged in goes straight to onboarding, with the intro splash
        // allowed.
        if (accountRepository.isLoggedIn()) {

            try {

                // successUi and failUi run their callbacks on the UI thread, so activities are
                // started from there. On success the push token is refreshed, the response is
                // routed and survey questions are loaded.
                accountRepository.createNewSession().successUi { responseData ->
                    accountRepository.updatePushToken()
                    handleLoginResponse(responseData)
                    feedRepository.getSurveyQuestions()
                }.failUi {
                    // If the session request fails, a profile already marked configured locally
                    // still reaches the main screen; otherwise the user is logged out and sent to
                    // onboarding.
                    if (userPreference.profileConfigured) {
                        launchMain()
                    } else {
                        accountRepository.logout()
                        launchOnboarding(false)
                    }
                }

            } catch (e: Exception) {
                // This catch covers exceptions thrown while starting the request; a failed promise
                // goes to failUi instead.
                accountRepository.logout()
                launchOnboarding(false)
            }

        } else {
            launchOnboarding(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_view)

        findViewById<ImageView>(R.id.logo_image).setImageDrawable(getDrawable(R.drawable.ic_logo_white))
        findViewById<AppCompatImageView>(R.id.background_image).setImageDrawable(getDrawable(R.drawable.onboarding1))
        checkUser()
    }

    private fun handleLoginResponse(responseData: NewSessionResponseData) {
        // Order matters: an unconfigured profile goes to onboarding before verification status is
        // even checked.
        if (responseData.isProfileConfigured.not()) {
            launchOnboarding(true)
        } else if (responseData.profileVerificationStatus == ProfileVerificationStatus.appealSubmitted ||
                responseData.profileVerificationStatus == ProfileVerificationStatus.invalid ||
                responseData.profileVerificationStatus == ProfileVerificationStatus.appealDenied ||
                (responseData.profileVerificationRequired && responseData.profileVerificationStatus == ProfileVerificationStatus.notSubmitted)) {
            // The four statuses listed above lead to the momface screen, and onActivityResult
            // handles its result.
            launchMomface()
        } else {

            val localNotificationCount = userPreference.notificationCount
            val pendingFriends = userPreference.pendingFriends

            // When a server count differs from the stored one, a local "FeedActivityUpdate"
            // broadcast is sent. The extra value tells listeners which count changed. The stored
            // counts are not updated here.
            if (localNotificationCount != responseData.notificationCount) {
                Intent("FeedActivityUpdate").apply {
                    putExtra("FeedActivityUpdate", "notificationUpdate")
                }.run {
                    LocalBroadcastManager.getInstance(this@SplashActivity).sendBroadcast(this)
                }
            }
            if (pendingFriends != responseData.pendingFriendsCount) {
                Intent("FeedActivityUpdate").apply {
                    putExtra("FeedActivityUpdate", "FeedActivityUpdate")
                }.run {
                    LocalBroadcastManager.getInstance(this@SplashActivity).sendBroadcast(this)
                }
            }

            // always fires whether or not the request succeeds, so shows load after organizations
            // and the terms check follows even if both fail.
            conventionRepository.getFeaturedOrganizations().always {
                conventionRepository.getShows().always {
                    validateToS()
                }
            }
        }
    }


    fun validateToS() {
        // When terms must be accepted, their data is fetched first; a failed fetch falls back to
        // the main screen instead of blocking.
        if (userPreference.needs_terms_acceptance) {
            accountRepository.getToSAndPrivacyData().successUi {
                launchToS()
            }.failUi {
                launchMain()
            }
        } else {
            launchMain()
        }
    }

    private fun launchToS() {
        val termsIntent = intentFor<TermsActivity>()
        // Back is disabled on the terms screen, and finish removes the splash from the stack.
        termsIntent.putExtra(Constants.INTENT_PARAM.ALLOW_BACK.value, false)
        startActivity(termsIntent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        finish()
    }

    private fun launchMain() {

        // finish only marks the activity to close, so intent and extras can still be read below.
        finish()

        var intentUrl = intent.data

        // URL priority: the launching intent's data, then a "DEEP_LINK" extra, then the stored
        // af_deepLink. The stored link is cleared whenever the intent had no data, so it is used
        // at most once.
        if (intentUrl == null) {
            val deeplinkUrl = userPreference.af_deepLink

            var shareDeeplinkUrl =
                intent.extras?.getString("DEEP_LINK")

            if (shareDeeplinkUrl != null) {
                intentUrl = Uri.parse(shareDeeplinkUrl)
            } else if (deeplinkUrl != null) {
                intentUrl = Uri.parse(deeplinkUrl)
            }

            userPreference.af_deepLink = null
        }

        val parser = DeepLinkParser(this)
        val mainIntent = intentFor<MainActivity>()
        // The parsed intent rides along as EXTRA_INTENT for MainActivity, and intentUrl may still
        // be null here.
        mainIntent.putExtra(Intent.EXTRA_INTENT, parser.getIntentFromUrl(intentUrl))
        startActivity(mainIntent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)

    }

    private fun launchMomface() {
        // The splash is not finished here, so it stays alive to receive the momface result.
        startActivityForResult<MomfaceActivity>(requestCode = Constants.ACTIVITY_RESULT.MOMFACE_APPEAL)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    private fun launchOnboarding(skipSplash: Boolean) {
        // The terms data request is started without waiting for its result.
        accountRepository.getToSAndPrivacyData()

        val onbTempEmail = userPreference.onb_temp_email
        val onbTempPhone = userPreference.onb_temp_phone
        val onbTempPass = userPreference.onb_temp_pass


        var step: Int = 1


        // Step 0 (OnboardingSplashActivity) applies only when the intro is not skipped and any
        // saved temporary email, phone or password is missing. Callers from handleLoginResponse
        // pass true and so reach OnboardingActivity every time.
        if (!skipSplash && (onbTempEmail == null || onbTempPhone == null || onbTempPass == null)) {
            step = 0
        }

        finish()
        if (step != 0)
            startActivity<OnboardingActivity>()
        else
            startActivity<OnboardingSplashActivity>()

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == Constants.ACTIVITY_RESULT.MOMFACE_APPEAL) {
            if (resultCode == Activity.RESULT_OK) {
                // An accepted appeal restarts the session check from the beginning.
                checkUser()
            } else {
                finish()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onStart() {
        super.onStart()

        // A Branch session starts each time the activity becomes visible, with the intent's data
        // URI as the link.
        Branch.sessionBuilder(this)
            .withCallback(branchReferralInitListener)
            .withData(this.intent?.data)
            .init()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // set the new intent in order to make the latest intent the one that is initially looked at
        this.intent = intent
        // the second time we go through the "init" function, we need to use the reInit call
        Branch.sessionBuilder(this).withCallback(branchReferralInitListener).reInit()
        // A new intent reruns routing even while an earlier check may still be pending.
        checkUser()
    }


    /**
     * The link is written under "<prefix>InvitationDeepLink" in the "DeepLinking" preferences, and
     * a null link removes that key. apply commits the change asynchronously.
     */
    private fun saveInvitationDeepLink(deepLink: DeepLink?, prefix: String = "") {
        val sharedPreference: SharedPreferences = applicationContext.getSharedPreferences("DeepLinking", Context.MODE_PRIVATE)
        if (deepLink != null) {
            sharedPreference.edit().putString("${prefix}InvitationDeepLink", deepLink.toString()).apply()
        } else {
            sharedPreference.edit().remove("${prefix}InvitationDeepLink").apply()
        }

    }

    /**
     * Uses the same storage rules as saveInvitationDeepLink, under the key
     * "<prefix>ConventionDeepLink".
     */
    private fun saveConventionDeepLink(deepLink: DeepLink?, prefix: String = "") {
        val sharedPreference: SharedPreferences = applicationContext.getSharedPreferences("DeepLinking", Context.MODE_PRIVATE)
        if (deepLink != null) {
            sharedPreference.edit().putString("${prefix}ConventionDeepLink", deepLink.toString()).apply()
        } else {
            sharedPreference.edit().remove("${prefix}ConventionDeepLink").apply()
        }
    }
}
