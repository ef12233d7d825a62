/*
 * Covers notifications end to end against the test backend: the notification center list, the
 * settings shortcut, push messages handled by the Firebase messaging service, deep-link parsing
 * and routing through SplashActivity and MainActivity, and work tied to the process lifecycle,
 * uploads and token refresh. Users are created with SignedIn, which can call the server API as
 * that user. signIn() makes the app run as one of them, so server data created before that call is
 * what the app loads. Most checks read launch intents recorded by Robolectric shadows, or the
 * pending intents behind posted notifications, rather than rendered screens.
 */
package mom.social.socialmom.notifications

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.firebase.messaging.RemoteMessage
import mom.social.socialmom.R
import mom.social.socialmom.TestBackend
import mom.social.socialmom.TestBackend.idleUntil
import mom.social.socialmom.Utilities.DeepLinkParser
import mom.social.socialmom.Utilities.SessionNotificationWorker
import mom.social.socialmom.Utilities.UploadContentService
import mom.social.socialmom.Model.Content.ContentVisibility
import mom.social.socialmom.core.platform.NotificationChannelEnum
import mom.social.socialmom.core.platform.SocialMomFirebaseMessagingService
import mom.social.socialmom.feature.MainActivity
import mom.social.socialmom.feature.Content.ContentDetailsActivity
import mom.social.socialmom.feature.NotificationCenterActivity
import mom.social.socialmom.feature.SplashActivity
import mom.social.socialmom.feature.profile.ProfileActivity
import mom.social.socialmom.profile.SignedIn
import mom.social.socialmom.supermom.Session
import mom.social.socialmom.Model.notifications.NotificationActivityType
import mom.social.socialmom.Model.Content.ContentTypes
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    /**
     * A getter rather than a stored value, so it reads TestBackend.app each time it is used.
     */
    private val app get() = TestBackend.app

    /**
     * The sender posts an invite naming the other user as invitee; the first test counts the
     * result as one of Lia's two notifications.
     */
    private fun friendRequest(from: SignedIn, to: SignedIn) =
        from.call("POST", "v2/users/${from.id}/relationships", mapOf("inviteeId" to to.id))

    @Test
    fun notificationCenterListsAcknowledgesAndOpensTheTarget() {
        val me = SignedIn("Lia")
        val mia = SignedIn("Mia")
        friendRequest(mia, me)
        // Lia's post, then Mia's comment on it: together with the friend request, these make the
        // two notifications counted below.
        val post = me.call("POST", "v2/posts/${me.id}", mapOf("message" to "Our first picnic"))["contentId"]
        val comment = mia.call("POST", "v2/content/$post/comments", mapOf("message" to "So lovely!"))["commentId"]
        me.signIn()
        // The stored count is read right after signIn, before the center has been opened.
        assertEquals(2, TestBackend.prefs().notificationCount)
        val a = Robolectric.buildActivity(NotificationCenterActivity::class.java).setup().get()
        val list = a.findViewById<RecyclerView>(R.id.recyclerView)
        // Opening the center should both load the two items and reset the stored count to zero, so
        // the test waits for both.
        idleUntil { (list.adapter?.itemCount ?: 0) == 2 && TestBackend.prefs().notificationCount == 0 }
        // Measures and lays out the list at 1080 by 1920 so that RecyclerView creates child views
        // for getChildAt to return.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        fun text(v: android.view.View) = v.findViewById<TextView>(R.id.notificationMessage).text.toString()
        // Splits the rows by message text, expecting exactly one comment row; the single remaining
        // row has to be the friend request.
        val (comments, others) = (0 until list.childCount).map { list.getChildAt(it) }.partition { text(it).endsWith(" commented on your post: \"So lovely!\".") }
        assertTrue(text(others.single()).matches(Regex("\\S+ wants to be your friend\\.")))
        comments.single().performClick()
        // Tapping the comment opens ContentDetailsActivity with the post as CONTENT_ID and the
        // comment as SUB_CONTENT_ID.
        shadowOf(a).nextStartedActivity.let { assertEquals(ContentDetailsActivity::class.java.name, it.component?.className)
            assertEquals(post to comment, it.getStringExtra("CONTENT_ID") to it.getStringExtra("SUB_CONTENT_ID")) }
        others.single().performClick()
        // True only when every notification on the server has acknowledgedAt set; the test polls
        // until it holds.
        val acked = { (me.call("GET", "v2/notifications/${me.id}")["notifications"] as List<*>).all { (it as Map<*, *>)["acknowledgedAt"] != null } }
        idleUntil { acked() }
        // The friend-request row opens the requester's profile, passing her id as USER_ID.
        val next = shadowOf(a).nextStartedActivity
        assertEquals(ProfileActivity::class.java.name, next.component?.className)
        assertEquals(mia.id, next.getStringExtra("USER_ID"))
    }

    @Test
    fun anEmptyNotificationCenterSaysSo() {
        SignedIn("Ema").signIn()
        val a = Robolectric.buildActivity(NotificationCenterActivity::class.java).setup().get()
        val message = a.findViewById<TextView>(R.id.messageTextView)
        // The empty message only becomes visible once loading completes, hence the wait before
        // reading its text.
        idleUntil { message.visibility == android.view.View.VISIBLE }
        assertEquals(a.getString(R.string.viewNotificationsHistoryNoContentMessage), message.text.toString())
    }

    @Test
    fun notificationSettingsOpenFromTheOwnProfileMenu() {
        SignedIn("Nia").signIn()
        // Opens the user's own profile. The editNotifications item starts a screen whose class is
        // read from the recorded intent and built with that intent. Setting that screen up
        // immediately launches the system notification settings for this package.
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).also { SignedIn.frame() }.setup().get()
        shadowOf(profile).clickMenuItem(R.id.editNotifications)
        val intent = shadowOf(profile).nextStartedActivity
        val settings = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<android.app.Activity>, intent).setup().get()
        val system = shadowOf(settings).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, system.action)
        assertEquals(app.packageName, system.getStringExtra(Settings.EXTRA_APP_PACKAGE))
    }

    @Test
    fun aPushIsPostedWithItsSummaryAndOpensItsTarget() {
        val ola = SignedIn("Ola").signIn()
        val service = Robolectric.setupService(SocialMomFirebaseMessagingService::class.java)
        service.onNewToken("fcm-ola")
        // onNewToken stores the token asynchronously in Ola's account entry in the session;
        // waiting on it makes sure the service is ready before a message arrives.
        idleUntil { Session.field(Session.state<Map<String, Any>>("accounts")[ola.id]!!, "pushToken") == "fcm-ola" }
        // A newRelationship payload whose locArgs carry the name that is expected in the
        // notification text.
        service.onMessageReceived(RemoteMessage.Builder("app").setData(mapOf(
            "accountId" to "acc-9", "activityType" to "newRelationship", "badge" to "3",
            "locKey" to "newRelationshipNotification", "locArgs" to "[\"Pia\"]")).build())
        val nm = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // Handling the message registers 13 notification channels.
        assertEquals(13, nm.notificationChannels.size)
        // Id 0 holds the summary notification, whose tap opens NotificationCenterActivity; the
        // only other posted notification is the push itself.
        val summary = nm.getNotification(0)!!
        assertEquals(NotificationCenterActivity::class.java.name, shadowOf(summary.contentIntent).savedIntents.last().component?.className)
        val push = nm.allNotifications.single { it !== summary }
        assertEquals(NotificationChannelEnum.FRIEND_REQUEST.channelId, push.channelId)
        assertTrue(push.extras.getCharSequence("android.text").toString().contains("Pia"))
        // The push's content intent holds a stack: SplashActivity first, then ProfileActivity last
        // with the payload's accountId as USER_ID.
        val target = shadowOf(push.contentIntent).savedIntents
        assertEquals(SplashActivity::class.java.name, target.first().component?.className)
        assertEquals(ProfileActivity::class.java.name, target.last().component?.className)
        assertEquals("acc-9", target.last().getStringExtra("USER_ID"))
        // A newRelationship push also raises the stored pending-friend count to 1.
        assertEquals(1, TestBackend.prefs().pendingFriends)
    }

    @Test
    fun pushParsingMapsTargetsAndToleratesUnknownKeys() {
        SignedIn("Qia").signIn()
        val service = Robolectric.setupService(SocialMomFirebaseMessagingService::class.java)
        // Builds a notification from the given pairs without posting it and returns the last
        // intent in its content PendingIntent, which is the screen it lands on.
        fun target(vararg kv: Pair<String, String>): Intent = shadowOf(service.builder.build(mapOf(*kv))!!.contentIntent).savedIntents.last()
        assertEquals("mom.social.socialmom.feature.Chat.ConversationActivity", target("activityType" to "newChatMessage", "chatChannelId" to "ch1").component?.className)
        assertEquals("ch1", target("activityType" to "newChatMessage", "chatChannelId" to "ch1").getStringExtra("CHANNEL_ID_KEY"))
        assertEquals("mom.social.socialmom.feature.profile.EditProfileActivity", target("activityType" to "incompleteProfile").component?.className)
        assertEquals(MainActivity::class.java.name, target("activityType" to "noPosts").component?.className)
        assertEquals("mom.social.socialmom.feature.Content.ContentDetailsActivity", target("activityType" to "contentLiked", "contentId" to "c1").component?.className)
        // A generic push with a deepLinkUrl goes to SplashActivity and carries the link as
        // DEEP_LINK.
        val generic = target("activityType" to "newPost", "isGeneric" to "true", "deepLinkUrl" to "socialmom://notifications")
        assertEquals(SplashActivity::class.java.name, generic.component?.className)
        assertEquals("socialmom://notifications", generic.getStringExtra("DEEP_LINK"))
        // An unknown locKey leaves the title as the application name.
        val unknownKey = service.builder.build(mapOf("activityType" to "contentLiked", "locKey" to "noSuchKey"))!!
        assertEquals(app.getString(R.string.application_name), unknownKey.extras.getCharSequence("android.title").toString())
        // A missing activityType parses as unknown, and a non-numeric badge parses as 0.
        val untyped = service.builder.parse(mapOf("badge" to "abc"))!!
        assertEquals(NotificationActivityType.unknown to 0, untyped.activityType to untyped.badge)
        // An unrecognised activityType is still unknown, while contentType is parsed on its own.
        val later = service.builder.parse(mapOf("activityType" to "typeAddedLater", "contentType" to "video"))!!
        assertEquals(NotificationActivityType.unknown to ContentTypes.video, later.activityType to later.contentTypes)
        // With no activityType at all, a contentId is enough to target ContentDetailsActivity.
        assertEquals("mom.social.socialmom.feature.Content.ContentDetailsActivity", target("contentId" to "c2").component?.className)
    }

    @Test
    fun deepLinkParserMapsEachPath() {
        // Each URL goes through getIntentFromUrl; `screen` keeps only the simple class name of the
        // target, or null when there is none.
        val p = DeepLinkParser(app)
        fun open(url: String) = p.getIntentFromUrl(Uri.parse(url))
        fun screen(url: String) = open(url)?.component?.className?.substringAfterLast('.')
        assertEquals("u1", open("socialmom://users/u1")!!.getStringExtra("USER_ID"))
        assertEquals("AccountSettingsActivity", screen("socialmom://users/editAccount"))
        assertEquals("EditProfileActivity", screen("socialmom://users/editProfile"))
        // A bare post path turns on POST_MODE, post/event passes the text query as MESSAGE, and
        // any other post subpath yields null.
        assertEquals(true, open("socialmom://post")!!.getBooleanExtra("POST_MODE", false))
        assertEquals("hi", open("socialmom://post/event?text=hi")!!.getStringExtra("MESSAGE"))
        assertNull(open("socialmom://post/nothing"))
        assertEquals("MomfaceActivity", screen("socialmom://momface"))
        // Builds the URL from the urlScheme resource rather than a literal, so the parser is
        // checked against the configured scheme.
        assertEquals("c8", open(app.getString(R.string.urlScheme) + "://chat/c8")!!.getStringExtra("CHANNEL_ID_KEY"))
        assertEquals("NotificationCenterActivity", screen("socialmom://notifications"))
        val content = open("socialmom://content/123?commentId=9")!!
        assertEquals("123" to "9", content.getStringExtra("CONTENT_ID") to content.getStringExtra("SUB_CONTENT_ID"))
        assertEquals("c7", open("socialmom://chat/c7")!!.getStringExtra("CHANNEL_ID_KEY"))
        // page/friends maps to tab index 3 in DEFAULT_TAB.
        assertEquals(3, open("socialmom://page/friends")!!.getIntExtra("DEFAULT_TAB", -1))
        assertEquals("s1", open("socialmom://show/s1")!!.getStringExtra("CONVENTION_SHOW_ID"))
        // Nested show paths put the organization id and the product id in their own extras, under
        // the names used here.
        assertEquals("o1", open("socialmom://show/organization/o1")!!.getStringExtra("CONVENTION_ORGNANIZATION_ID"))
        assertEquals("p1", open("socialmom://show/organization/o1/product/p1")!!.getStringExtra("CONVENTION_ORGNANIZATION_PRODUCT_ID"))
        assertEquals("VideoFeedActivity", screen("socialmom://videos"))
        assertEquals("FullScreenVideoActivity", screen("socialmom://videos/v1"))
        assertEquals("PdfViewerActivity", screen("socialmom://guides/sleep"))
        // Only known guide names map to the PDF viewer; other guide paths and URLs with other
        // schemes return null.
        assertNull(open("socialmom://guides/other"))
        assertNull(open("https://example.com/users/u1"))
    }

    @Test
    fun aDeepLinkGoesThroughSplashAndMainToItsTarget() {
        val rae = SignedIn("Rae")
        SignedIn("Sue").signIn()
        // A VIEW intent for Rae's profile, handed to splash while Sue is the signed-in user.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("socialmom://users/${rae.id}"))
        val splash = Robolectric.buildActivity(SplashActivity::class.java, link).setup().get()
        // Splash forwards to MainActivity and finishes, then MainActivity starts ProfileActivity
        // for the id from the link.
        idleUntil { splash.isFinishing && shadowOf(splash).peekNextStartedActivity() != null }
        val main = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component?.className)
        val mainActivity = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        val opened = shadowOf(mainActivity).nextStartedActivity
        assertEquals(ProfileActivity::class.java.name, opened.component?.className)
        assertEquals(rae.id, opened.getStringExtra("USER_ID"))
    }

    @Test
    fun aPageDeepLinkLandsOnItsTabAndAnAppsFlyerLinkOpensItsTarget() {
        val vea = SignedIn("Vea")
        SignedIn("Wen").signIn()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("socialmom://page/friends"))).setup().get()
        idleUntil { splash.isFinishing && shadowOf(splash).peekNextStartedActivity() != null }
        // MainActivity is built from splash's intent and is expected to select the friends tab,
        // with the primary nav host showing the friends graph.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().visible().get()
        val tabs = main.findViewById<BottomNavigationView>(R.id.bottom_nav)
        idleUntil { tabs.selectedItemId == R.id.friends }
        assertEquals(R.id.friends, (main.supportFragmentManager.primaryNavigationFragment as NavHostFragment).navController.graph.id)
        val appsFlyer = DeepLinkParser(app).getIntentFromUrl(Uri.parse("socialmom://users/${vea.id}"))
        // The parser's intent is broadcast locally under the DeepLink action in EXTRA_INTENT, and
        // the running MainActivity is expected to start it.
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("DeepLink").putExtra(Intent.EXTRA_INTENT, appsFlyer))
        idleUntil { shadowOf(main).peekNextStartedActivity() != null }
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(ProfileActivity::class.java.name, opened.component?.className)
        assertEquals(vea.id, opened.getStringExtra("USER_ID"))
    }

    @Test
    fun goingToTheBackgroundRunsTheSessionWorkerAndDisconnectsTheChat() {
        SignedIn("Tia").signIn()
        // WorkManager.initialize throws if WorkManager is already set up, and runCatching ignores
        // that.
        runCatching { WorkManager.initialize(app, androidx.work.Configuration.Builder().build()) }
        // Drives the process lifecycle directly: ON_START should connect chat, ON_STOP should run
        // SessionNotificationWorker and disconnect it, and a second ON_START should reconnect.
        val process = androidx.lifecycle.ProcessLifecycleOwner.get().lifecycle as androidx.lifecycle.LifecycleRegistry
        val connected = { app.chatInterface.chatService?.isConnected == true }
        process.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_START)
        idleUntil { connected() }
        process.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_STOP)
        val infos = { WorkManager.getInstance(app).getWorkInfosByTag(SessionNotificationWorker::class.java.name).get() }
        // Each poll advances the main looper by one second, with a larger limit passed to
        // idleUntil, until a worker tagged with SessionNotificationWorker's name has succeeded.
        idleUntil(15_000) { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); infos().any { it.state == WorkInfo.State.SUCCEEDED } }
        idleUntil { !connected() }
        process.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_START)
        idleUntil { connected() }
    }

    @Test
    fun uploadContentServiceCreatesThePost() {
        val me = SignedIn("Ula").signIn()
        val states = mutableListOf<String?>()
        // Collects every UPLOAD_STATE from UploadActivityUpdate broadcasts, in arrival order.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(app).registerReceiver(object : android.content.BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) { states.add(i.getStringExtra("UPLOAD_STATE")) }
        }, android.content.IntentFilter("UploadActivityUpdate"))
        // This call only requests the service; the recorded intent is then run by hand through a
        // built IntentService.
        UploadContentService.createOrEditGeneralPost(app, ContentVisibility.PUBLIC, "Hello moms", null, null, null, null)
        val intent = shadowOf(app).nextStartedService
        Robolectric.buildIntentService(UploadContentService::class.java, intent).create().startCommand(0, 1)
        // Waits for either end state, so a failure is reported by the assertion rather than by a
        // timeout.
        idleUntil { states.lastOrNull() == "Success" || states.lastOrNull() == "Failure" }
        assertEquals("Success", states.last())
        // The server should then hold exactly one post by Ula, with the typed message.
        val posts = me.call("GET", "v2/users/${me.id}/content")["content"] as List<*>
        assertEquals("Hello moms", (posts.single() as Map<*, *>)["message"])
    }

    @Test
    fun anExpiredAccessTokenIsRefreshed() {
        SignedIn("Uma").signIn()
        val old = TestBackend.prefs().accessToken
        // The server invalidates the token and the local expiry is set one second in the past, so
        // loadUserSettings has to refresh first; the stored token must then differ.
        TestBackend.server.expireAccessTokens()
        TestBackend.prefs().tokenExpiration = System.currentTimeMillis() - 1000
        assertNotNull(TestBackend.await(app.accountRepository.loadUserSettings()))
        assertNotEquals(old, TestBackend.prefs().accessToken)
    }
}
