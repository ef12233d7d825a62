/*
 * Starts the attribution, deep-link, places, date, promise and Firebase libraries, builds the
 * dependency graph, injects repositories and the chat interface, then observes the whole-process
 * lifecycle. ON_START and ON_STOP from ProcessLifecycleOwner drive chat connect and disconnect.
 * foregroundCount, guarded by chatLock, lets a background task that runs late see whether the app
 * has since returned to the foreground. AppsFlyer app-open attributions that carry a deeplink are
 * turned into an intent and rebroadcast locally under the "DeepLink" action.
 */
package mom.social.socialmom

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.util.Log

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.google.android.libraries.places.api.Places
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.mixpanel.android.mpmetrics.MixpanelAPI

import io.branch.referral.Branch

import javax.inject.Inject

import mom.social.socialmom.Service.Chat.ChatInterface
import mom.social.socialmom.Utilities.DeepLinkParser
import mom.social.socialmom.Utilities.DiagnosticLevel
import mom.social.socialmom.Utilities.DiagnosticScope
import mom.social.socialmom.Utilities.Diagnostics
import mom.social.socialmom.Utilities.SessionNotificationWorker
import mom.social.socialmom.core.Networking.Managers.AccountRepository
import mom.social.socialmom.core.Networking.Managers.FeedRepository
import mom.social.socialmom.core.UserPreferences
import mom.social.socialmom.core.di.component.AppComponent
import mom.social.socialmom.core.di.component.DaggerAppComponent
import mom.social.socialmom.core.platform.AnalyticsManager

import net.danlew.android.joda.JodaTimeAndroid

import nl.komponents.kovenant.android.startKovenant
import nl.komponents.kovenant.android.stopKovenant

import org.jetbrains.anko.doAsync

class SocialMomApplication: Application(), LifecycleObserver {

    /**
     * The lazy delegate builds the component on first access, which is the inject call in
     * onCreate, and then reuses it.
     */
    val appComponent: AppComponent by lazy {
        DaggerAppComponent.builder()
            .application(this)
            .build()
    }

    companion object {
        /**
         * Set first thing in onCreate; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var appContext: SocialMomApplication
            internal set
        /**
         * Assigned from the component only after injection, so earlier steps of onCreate cannot
         * use it.
         */
        lateinit var mixpanel: MixpanelAPI
            internal set
    }

    /**
     * Filled by appComponent.inject in onCreate. The process observer is registered only after
     * that, so the lifecycle handlers see these fields set.
     */
    @Inject
    lateinit var feedRepository: FeedRepository

    @Inject
    lateinit var accountRepository: AccountRepository

    @Inject
    lateinit var analyticsManager: AnalyticsManager

    @Inject
    lateinit var chatInterface: ChatInterface

    @Inject
    lateinit var userPreferences: UserPreferences

    /**
     * Monitor taken both on the lifecycle callback thread and on the doAsync thread, so
     * incrementing the count and deciding to disconnect never interleave.
     */
    private val chatLock = Any()
    /**
     * Counts ON_START events and only ever grows, acting as a generation number. Example: the app
     * backgrounds at 3, then returns before the async block runs, making it 4; 3 != 4, so chat
     * stays connected.
     */
    private var foregroundCount = 0

    override fun onCreate() {
        super.onCreate()

        appContext = this

        val conversionListener: AppsFlyerConversionListener = object : AppsFlyerConversionListener {
            override fun onConversionDataSuccess(conversionData: MutableMap<String, Any>?) {
                // map is used here only for its logging side effect; a null map logs nothing.
                conversionData?.map {
                    val attrName = it.key
                    val attrValue = it.value
                    Log.i("AppsFlyer_6.0.0", "conversion_attribute:  $attrName = $attrValue")
                }
            }

            override fun onConversionDataFail(errorMessage: String?) {
                Log.e("AppsFlyer_6.0.0", "error onAttributionFailure :  $errorMessage")
            }

            override fun onAppOpenAttribution(conversionData: MutableMap<String, String>?) {
                conversionData?.map {
                    // Only the "deeplink" entry is parsed into an intent; all entries are logged
                    // below.
                    if(it.key == "deeplink") {
                        val applicationContext = this@SocialMomApplication
                        val deeplinkurl = it.value
                        // Resolve the deep link and broadcast the resulting intent locally
                        val deepLinkParser = DeepLinkParser(applicationContext.applicationContext)
                        val deepLinkIntent = deepLinkParser.getIntentFromUrl(Uri.parse(deeplinkurl))

                        // When the parser cannot resolve the URL, no broadcast is sent.
                        if(deepLinkIntent != null) {
                            // The resolved intent travels as EXTRA_INTENT inside a "DeepLink"
                            // action, so a local receiver can start it.
                            val deepLinkBHReceived = Intent("DeepLink")
                            deepLinkBHReceived.putExtra(Intent.EXTRA_INTENT, deepLinkIntent)
                            LocalBroadcastManager.getInstance(applicationContext.applicationContext)
                                .sendBroadcast(deepLinkBHReceived)
                        }
                    }
                    Log.d("AppsFlyer_6.0.0", "onAppOpen_attribute: ${it.key} = ${it.value}")
                }
            }

            override fun onAttributionFailure(errorMessage: String?) {
                Log.e("AppsFlyer_6.0.0", "error onAttributionFailure :  $errorMessage")
            }
        }

        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionListener, this)
        AppsFlyerLib.getInstance().start(this)

        // Branch object initialization
        Branch.getAutoInstance(this);

        Places.initialize(applicationContext, "YOUR_PLACES_API_KEY");

        JodaTimeAndroid.init(this)
        startKovenant()

        FirebaseApp.initializeApp(this)

        // Must come before the observer registration and the token listener, because both use
        // injected fields.
        appComponent.inject(this)

        // From here, onAppForegrounded and onAppBackgrounded are called for the app as a whole
        // rather than for single activities.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        //Create a new MixPanel instance
        mixpanel = appComponent.mixPanel

        //Configure Firebase Token
        val firebaseTokenTask = FirebaseMessaging.getInstance().token
        // The token is stored in preferences first, then updatePushToken is called; nothing
        // happens if the task fails.
        firebaseTokenTask.addOnSuccessListener {
            userPreferences.firebaseToken = it
            accountRepository.updatePushToken()
        }
    }

    override fun onTerminate() {
        super.onTerminate()
        unregisterActivityLifecycleCallbacks(null)
        stopKovenant()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
        feedRepository.submitContentViewData()
        Diagnostics.sharedInstance.logMessage("onApp Backgrounded ${Thread.currentThread().name}")
        // Snapshot of the generation taken when the app goes to the background, compared later in
        // the async block.
        val backgroundedAt = synchronized(chatLock) { foregroundCount }
        // The work request and the chat disconnect run off the calling thread. The chat is
        // disconnected only when disconnectOnBackground is set and the app has not come back to the
        // foreground since.
        doAsync {
            val workrequest = OneTimeWorkRequest.Builder(SessionNotificationWorker::class.java).build()
            WorkManager.getInstance().enqueue(workrequest)
            synchronized(chatLock) {
                if (backgroundedAt == foregroundCount && chatInterface.disconnectOnBackground) {
                    chatInterface.disconnect()
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() {

        Diagnostics.sharedInstance.logMessage("onApp Foregrounded ${Thread.currentThread().name}")

        // Incremented before connecting, so any background task still pending sees a changed count
        // and skips the disconnect.
        synchronized(chatLock) { foregroundCount++ }

        // Connect to chat
        chatInterface.connect()
    }

    /**
     * Logs the failure under the network-requests scope, then signals listeners through a
     * "NewSessionError" local broadcast that carries no extras.
     */
    private fun handleNewSessionError(ex: Throwable) {
        Diagnostics.sharedInstance.logMessage("Error on establishing new session", DiagnosticLevel.error, DiagnosticScope.networkRequests)
        val localBroadcastManager = LocalBroadcastManager.getInstance(this)
        val newSessionErrorIntent = Intent("NewSessionError")
        localBroadcastManager.sendBroadcast(newSessionErrorIntent)
    }

    fun convertDpToPixel(dp: Float): Float {
        val resources = applicationContext.resources
        val metrics = resources.displayMetrics
        // Scales against the 160 dpi baseline: at densityDpi 480 the factor is 3, so 10dp becomes
        // 30px.
        return dp * (metrics.densityDpi / 160f)
    }


    fun convertPixelsToDp(px: Float): Float {
        val resources = applicationContext.resources
        val metrics = resources.displayMetrics
        // Inverse of convertDpToPixel: at 480 dpi, 30px becomes 10dp.
        return px / (metrics.densityDpi / 160f)
    }

}
