/*
 * Firebase messaging service that turns the data map of each incoming push into a Notification
 * through the injected SMNotificationBuilder and posts it beside a group summary that opens the
 * notification center. On creation it registers the app's notification channels on API 26 and
 * above, then injects its dependencies, which onNewToken and onMessageReceived rely on. A
 * refreshed push token is stored in user preferences before the account repository is asked to
 * update it.
 */
package mom.social.socialmom.core.platform

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject
import mom.social.socialmom.Model.notifications.SMNotificationBuilder
import mom.social.socialmom.R
import mom.social.socialmom.SocialMomApplication
import mom.social.socialmom.Utilities.Diagnostics
import mom.social.socialmom.core.Networking.Managers.AccountRepository
import mom.social.socialmom.core.UserPreferences
import mom.social.socialmom.feature.NotificationCenterActivity
import mom.social.socialmom.feature.SplashActivity

class SocialMomFirebaseMessagingService : FirebaseMessagingService() {

    @Inject lateinit var builder: SMNotificationBuilder
    @Inject lateinit var accountRepository: AccountRepository
    @Inject lateinit var userPreferences: UserPreferences

    companion object {
        /**
         * The summary always uses id 0, so each new summary replaces the last one; message ids
         * come from a counter shared by the process, and since incrementAndGet returns the new
         * value, the first message gets 2.
         */
        private const val NOTIFICATION_SUMMARY = 0
        private var NOTIFICATION_ID = AtomicInteger(1)
    }

    override fun onCreate() {

        // Channels are registered each time the service is created; creating a channel whose id
        // already exists keeps its importance and updates only its name and description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =  getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            createNotificationChannels(notificationManager)
        }
        (this.application as SocialMomApplication).appComponent.inject(this)
    }
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        userPreferences.firebaseToken = token
        // No token is passed here; the new value reaches storage through preferences, which are
        // set just above.
        accountRepository.updatePushToken()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Diagnostics.sharedInstance.logMessage("onMessageReceived")
        Diagnostics.sharedInstance.logMessage("onMessageReceived - Parse notfication ${remoteMessage.data}")
        // A null from the builder means this data map yields no notification, and the message is
        // dropped.
        val result = builder.build(remoteMessage.data) ?: return
        showNotification(result)
    }

    private fun showNotification(notification: Notification){
        val notificationManager = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Group summary notification that opens the notification center
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val channelId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) notification.channelId else ""
            val builder = NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.like_icon_transparent)
                    .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                    .setGroup("GROUP")
                    .setAutoCancel(true)
            val result = TaskStackBuilder.create(this.applicationContext)
            // The back stack has splash at the root of a cleared task and the notification center
            // on top, so tapping the summary opens the center with splash behind it.
            val splashIntent = Intent(this.applicationContext, SplashActivity::class.java).apply {
                this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            result.addNextIntent(splashIntent)
            val intent = Intent(this, NotificationCenterActivity::class.java)
            result.addNextIntent(intent)
            val pendingIntent : PendingIntent?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingIntent = result.getPendingIntent(1, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
            } else {
                pendingIntent = result.getPendingIntent(1, PendingIntent.FLAG_ONE_SHOT)
            }
            builder.setContentIntent(pendingIntent)
                    .setGroupSummary(true)
            notificationManager.notify(NOTIFICATION_SUMMARY, builder.build())
        }
        // A random tag together with a fresh counter value gives each message its own
        // notification, so no earlier one is replaced.
        notificationManager.notify(UUID.randomUUID().toString(), NOTIFICATION_ID.incrementAndGet(), notification)
    }

    /**
     * The entries are listed by hand rather than by iterating the enum's values, so a new
     * NotificationChannelEnum entry must also be added here; all thirteen current entries are.
     */
    private fun createNotificationChannels(notificationManager: NotificationManager) {
        notificationManager.createNotificationChannel(createChannel(NotificationChannelEnum.NEW_NEIGHBOR))
        notificationManager.createNotificationChannel(createChannel(NotificationChannelEnum.ANNOUNCEMENTS))
        notificationManager.createNotificationChannel(createChannel(NotificationChannelEnum.FRIEND_REQUEST))
        notificationManager.createNotificationChannel(createChannel(NotificationChannelEnum.NEW_POST))
        notificationManager.createNotificationChannel(createChannel(NotificationChannelEnum.LIKE))
        notificationManager.createNotificationChannel(createChannel(NotificationChannelEnum.NEW_MENTION))
        notificationManager.createNotificationChannel(createChannel(NotificationChannelEnum.COMMENT))
        notificationManager.createNotificationChannel(createChannel(NotificationChannelEnum.NEW_EVENT))
        notificationManager.createNotificationChannel(createChannel(NotificationChannelEnum.EDIT_EVENT))
        notificationManager.createNotificationChannel(createChannel(NotificationChannelEnum.EDIT_PARTICIPANT_EVENT))
        notificationManager.createNotificationChannel(createChannel(NotificationChannelEnum.REMINDER))
        notificationManager.createNotificationChannel(createChannel(NotificationChannelEnum.CHAT_MESSAGE))
        notificationManager.createNotificationChannel(createChannel(NotificationChannelEnum.NURTURING))
    }

    /**
     * Every channel gets default importance, and its name and description are read from string
     * resources in the locale in effect at creation.
     */
    private fun createChannel(channelEnum: NotificationChannelEnum): NotificationChannel {
        val channel = NotificationChannel(channelEnum.channelId, getString(channelEnum.title), NotificationManager.IMPORTANCE_DEFAULT)
        channel.description = getString(channelEnum.description)
        return channel
    }

}
