/*
 * Turns a push message's string data map into an Android Notification and routes a tap to the
 * screen that fits the message. build drives the flow. parse decodes the map into a
 * SocialMomNotification, and createPendingIntent picks the target Activity intent; for profile
 * verification results it also updates stored state and the session. getNotificationTitle formats
 * a localized text, and updateFeedActivity updates stored counters and broadcasts locally to the
 * feed. One of two builders then produces the notification: generic messages carry their own
 * title, text, image and channel, while typed ones get text from string resources and a channel
 * chosen by activity type.
 */
package mom.social.socialmom.Model.notifications

import android.app.Notification
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.bumptech.glide.Glide
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import dagger.Reusable

import java.util.concurrent.ExecutionException

import javax.inject.Inject

import mom.social.socialmom.Model.Content.ContentTypes
import mom.social.socialmom.Model.notifications.NotificationKey.*
import mom.social.socialmom.R
import mom.social.socialmom.Service.Chat.ChatInterface
import mom.social.socialmom.Utilities.Extensions.getSafeColor
import mom.social.socialmom.core.Networking.Managers.AccountRepository
import mom.social.socialmom.core.UserPreferences
import mom.social.socialmom.core.data.account.ProfileVerificationStatus
import mom.social.socialmom.core.platform.AnalyticsManager
import mom.social.socialmom.core.platform.NotificationChannelEnum
import mom.social.socialmom.feature.Chat.ChatMainActivity
import mom.social.socialmom.feature.Chat.ConversationActivity
import mom.social.socialmom.feature.Content.ContentDetailsActivity
import mom.social.socialmom.feature.ContentCreation.CreateContentActivity
import mom.social.socialmom.feature.MainActivity
import mom.social.socialmom.feature.SplashActivity
import mom.social.socialmom.feature.profile.EditProfileActivity
import mom.social.socialmom.feature.profile.ProfileActivity

import org.jetbrains.anko.intentFor

@Reusable
class SMNotificationBuilder @Inject constructor(
    private val context: Context,
    private val userPreferences: UserPreferences,
    private val analyticsManager: AnalyticsManager,
    private val accountRepository: AccountRepository,
    private val chatInterface: ChatInterface,
    private val moshi: Moshi,
) {

    /**
     * Request code for the next PendingIntent. Both builders post-increment it, so the first
     * notification uses 1, the second 2, and so on. Because each PendingIntent has a distinct
     * code, a newer notification does not reuse an earlier one's PendingIntent and its extras.
     */
    var requestCode: Int = 1

    /**
     * Returns null only when parse yields null; the caller still has to post the result. Order
     * matters here: createPendingIntent runs first and may change the stored verification status
     * and reconnect chat, and updateFeedActivity writes preferences, both before any notification
     * exists. The generic path can block while an image downloads.
     */
    fun build(data: Map<String, String>): Notification? {
        val sm = parse(data) ?: return null
        val intent = createPendingIntent(sm)
        // The target screen reads the parsed payload, including content and comment ids, from this
        // extra.
        intent.putExtra("NOTIFICATION_KEY", sm)
        // Set on every intent, whichever Activity createPendingIntent chose.
        intent.putExtra(
            "SHOW_CONTENT",
            true
        )
        // The title is computed for every message but only the typed path uses it; an unrecognised
        // key yields an empty string.
        val title = getNotificationTitle(sm.key, sm.args)
        updateFeedActivity(sm)
        return if (sm.isGeneric) {
            showGenericNotification(context, intent, sm)
        } else {
            showNotification(intent, title, sm.activityType, sm.badge)
        }
    }

    // Tells the feed about new pending friends or a changed unread count
    private fun updateFeedActivity(sm: SocialMomNotification) {
        // Activity types other than these two change no stored state and send no broadcast.
        when (sm.activityType) {
            NotificationActivityType.newChatMessage -> {
                // Stores the badge as the unread count and broadcasts "notificationUpdate" on the
                // local "FeedActivityUpdate" action only when the count changed. For example,
                // stored 3 and badge 4 stores 4 and broadcasts, but a second message with badge 4
                // does nothing.
                if (userPreferences.notificationCount != sm.badge) {
                    userPreferences.notificationCount = sm.badge
                    val updateIntent = Intent("FeedActivityUpdate")
                    updateIntent.putExtra("FeedActivityUpdate", "notificationUpdate")
                    LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(updateIntent)
                }
            }
            NotificationActivityType.newRelationship -> {
                // Each friend request raises the stored pending count by one, but the feed is told
                // only when the count leaves zero. For example, 0 to 1 broadcasts
                // "pendingFriendsUpdate", while 1 to 2 stays silent.
                val pendingFriends = userPreferences.pendingFriends
                userPreferences.pendingFriends = pendingFriends + 1
                if (pendingFriends == 0) {
                    val updateIntent = Intent("FeedActivityUpdate")
                    updateIntent.putExtra("FeedActivityUpdate", "pendingFriendsUpdate")
                    LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(updateIntent)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Builds the notification for generic messages from text supplied in the payload rather than
     * from string resources. The tap opens only the given intent, with no splash screen beneath
     * it. If an image URL is present, the calling thread waits for Glide to fetch and decode it.
     */
    private fun showGenericNotification(
        context: Context,
        intent: Intent,
        sm: SocialMomNotification
    ): Notification {
        val taskStackBuilder = TaskStackBuilder.create(context)
        // These flags clear the existing task, so the tapped screen starts as the root of a fresh
        // task.
        intent.flags =
            Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        taskStackBuilder.addNextIntent(intent)
        // FLAG_IMMUTABLE exists only from API 23, so older devices get FLAG_ONE_SHOT alone.
        // One-shot means the PendingIntent can be sent once, which matches the auto-cancel on tap
        // below.
        val pendingIntentFlags: Int =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_ONE_SHOT
        val pendingIntent = taskStackBuilder.getPendingIntent(
            requestCode++, pendingIntentFlags
        )
        val ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // The payload's category is used as the channel id, falling back to "announcements". On
        // Android 8 and later, a notification posted to a channel that was never created is not
        // shown.
        val category = sm.category ?: "announcements"
        val builder = NotificationCompat.Builder(context, category)
        builder.setSmallIcon(R.drawable.like_icon_transparent)
        builder.color = (context.resources.getSafeColor(R.color.colorPrimary, context.theme))
        builder.setCategory(NotificationCompat.CATEGORY_SOCIAL)
        builder.priority = NotificationCompat.PRIORITY_DEFAULT
        builder.setSound(ringtone)
        // The badge from the payload becomes the notification's number.
        builder.setNumber(sm.badge)
        builder.setAutoCancel(true)
        // Both builders use the same "GROUP" key, so generic and typed notifications are grouped
        // together.
        builder.setGroup("GROUP")
        builder.setContentIntent(pendingIntent)
        builder.setContentTitle(sm.notificationTitle)
        builder.setContentText(sm.notificationText)
        // BigTextStyle lets the expanded notification show the whole text instead of one truncated
        // line.
        builder.setStyle(NotificationCompat.BigTextStyle().bigText(sm.notificationText))
        sm.imageUrl?.let {
            // submit().get() blocks until Glide has loaded the bitmap, so build must run off the
            // main thread; Glide refuses a blocking get() on the main thread while the load is
            // unfinished.
            val target = Glide.with(context).asBitmap()
                .load(it).submit()
            // A failed load, reported as ExecutionException, leaves the notification without a
            // large icon; other exceptions from get() propagate to the caller of build.
            try {
                builder.setLargeIcon(target.get())
            } catch (e: ExecutionException) {
                // The notification is shown without a large icon.
            }
            Glide.with(context).clear(target)
        }
        return builder.build()
    }

    /**
     * Builds the notification for typed messages. message is the localized text from
     * getNotificationTitle, type picks the channel, and count is the badge. The task stack places
     * SplashActivity beneath the target intent, so navigating back from the target leads to the
     * splash screen.
     */
    private fun showNotification(
        intent: Intent,
        message: String,
        type: NotificationActivityType,
        count: Int
    ): Notification {
        val taskStackBuilder = TaskStackBuilder.create(context)
        val splashIntent = Intent(context, SplashActivity::class.java)
        // Only the bottom intent of the stack carries the task-clearing flags; they reset the
        // existing task before the target is placed on top.
        splashIntent.flags =
            Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        taskStackBuilder.addNextIntent(splashIntent)
        taskStackBuilder.addNextIntent(intent)
        val pendingIntentFlags: Int =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_ONE_SHOT
        val pendingIntent = taskStackBuilder.getPendingIntent(
            requestCode++,
            pendingIntentFlags
        )
        val ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // Each listed activity type maps to one channel, and every other type, including unknown,
        // lands in NURTURING. For example, commentLiked goes to LIKE, while noFriends, which is
        // not listed, goes to NURTURING.
        val channelId = when (type) {
            NotificationActivityType.newRelationship, NotificationActivityType.relationshipAccepted -> NotificationChannelEnum.FRIEND_REQUEST.channelId
            NotificationActivityType.newChatMessage -> NotificationChannelEnum.CHAT_MESSAGE.channelId
            NotificationActivityType.newNeighbour -> NotificationChannelEnum.NEW_NEIGHBOR.channelId
            NotificationActivityType.contentMention, NotificationActivityType.commentMention -> NotificationChannelEnum.NEW_MENTION.channelId
            NotificationActivityType.newPost, NotificationActivityType.newFeaturedPost, NotificationActivityType.newOffer -> NotificationChannelEnum.NEW_POST.channelId
            NotificationActivityType.newEvent -> NotificationChannelEnum.NEW_EVENT.channelId
            NotificationActivityType.contentLiked, NotificationActivityType.commentLiked -> NotificationChannelEnum.LIKE.channelId
            NotificationActivityType.contentActivity, NotificationActivityType.commentCreated, NotificationActivityType.replyToComment -> NotificationChannelEnum.COMMENT.channelId
            NotificationActivityType.eventEdited, NotificationActivityType.eventCancelled -> NotificationChannelEnum.EDIT_EVENT.channelId
            NotificationActivityType.eventParticipantsChanged, NotificationActivityType.eventFriendAttending -> NotificationChannelEnum.EDIT_PARTICIPANT_EVENT.channelId
            NotificationActivityType.eventReminder, NotificationActivityType.meetupReminder -> NotificationChannelEnum.REMINDER.channelId
            else -> NotificationChannelEnum.NURTURING.channelId
        }
        // A formatted string may hold "||" to separate title from body. For example, "Anna
        // commented||Nice photo!" gives the title "Anna commented" and the text "Nice photo!", and
        // any parts after the second are dropped. A string without the separator, including the
        // empty one for an unknown key, yields a single part.
        val textLines = message.split("||")
        val notificationBuilder = NotificationCompat.Builder(context, channelId)
        notificationBuilder.setSmallIcon(R.drawable.like_icon_transparent)
        notificationBuilder.color = (context.resources.getSafeColor(R.color.colorPrimary, context.theme))
        notificationBuilder.setCategory(NotificationCompat.CATEGORY_SOCIAL)
        notificationBuilder.priority = NotificationCompat.PRIORITY_DEFAULT
        notificationBuilder.setSound(ringtone)
        notificationBuilder.setNumber(count)
        notificationBuilder.setAutoCancel(true)
        notificationBuilder.setGroup("GROUP")
        notificationBuilder.setContentIntent(pendingIntent)
        if (textLines.size > 1) {
            notificationBuilder.setContentTitle(textLines[0])
            notificationBuilder.setContentText(textLines[1])
            notificationBuilder.setStyle(
                NotificationCompat.BigTextStyle().bigText(textLines[1])
            )
        } else {
            // With no separator, the app name becomes the title and the whole message the body.
            notificationBuilder.setContentTitle(context.getString(R.string.application_name))
            notificationBuilder.setContentText(message)
            notificationBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(message))
        }
        return notificationBuilder.build()
    }

    /**
     * Returns the Activity intent a tap should open, with the extras that screen needs; build adds
     * the parsed payload, and the builders wrap it in a PendingIntent. For the profileVerified
     * type it also has side effects, so calling it twice repeats them.
     */
    private fun createPendingIntent(sm: SocialMomNotification): Intent {
        val deepLink = sm.deepLinkUrl
        // Generic messages always go to SplashActivity with the deep link URL, which is null when
        // the payload had none.
        if (sm.isGeneric) {
            return context.intentFor<SplashActivity>(
                "DEEP_LINK" to deepLink
            )
        }
        return when (sm.activityType) {
            // A chat message opens that channel's conversation with the keyboard raised;
            // chatChannelId is null if the payload lacked it.
            NotificationActivityType.newChatMessage -> {
                context.intentFor<ConversationActivity>(
                    "CHANNEL_ID_KEY" to sm.chatChannelId,
                    "CONVERSATION_SHOW_KEYBOARD_KEY" to true
                )
            }
            NotificationActivityType.newNeighbour -> {
                val key = sm.key
                // Only the singular new-neighbour key opens a chat on the given channel; other
                // keys of this type just start the app.
                if (key == singularNewNeighbourNotification) {
                    context.intentFor<ConversationActivity>(
                        "CHANNEL_ID_KEY" to sm.chatChannelId,
                    )
                } else {
                    context.intentFor<SplashActivity>()
                }
            }
            NotificationActivityType.meetupReminder -> {
                val key = sm.key
                // A starting meetup opens its conversation; any other reminder opens the chat main
                // screen on tab index 1.
                if (key == meetupStartingNotification) {
                    context.intentFor<ConversationActivity>(
                        "CHANNEL_ID_KEY" to sm.chatChannelId,
                    )
                } else {
                    context.intentFor<ChatMainActivity>(
                        "DEFAULT_TAB" to 1,
                    )
                }
            }
            NotificationActivityType.newRelationship -> {
                context.intentFor<ProfileActivity>(
                    "USER_ID" to sm.accountId
                )
            }
            // An accepted request opens a conversation keyed by the other account's id rather than
            // by a channel id.
            NotificationActivityType.relationshipAccepted -> {
                context.intentFor<ConversationActivity>(
                    "INTERLOCUTOR_ID_KEY" to sm.accountId,
                    "CONVERSATION_SHOW_KEYBOARD_KEY" to true
                )
            }
            NotificationActivityType.pendingRelationships -> {
                context.intentFor<SplashActivity>()
            }
            NotificationActivityType.noFriends -> {
                context.intentFor<SplashActivity>()
            }
            NotificationActivityType.childBirthday -> {
                context.intentFor<CreateContentActivity>()
            }
            NotificationActivityType.incompleteProfile -> {
                context.intentFor<EditProfileActivity>()
            }
            // These re-engagement types open MainActivity with no extras.
            NotificationActivityType.accountInactive, NotificationActivityType.noInteractions, NotificationActivityType.noPosts -> {
                context.intentFor<MainActivity>()
            }
            NotificationActivityType.profileVerified -> {
                val notificationKey = sm.key
                // A valid result stores the valid status, logs MOMFACE_VERIFIED, starts a new
                // session and connects chat. Any other key of this type, unknown included, counts
                // as rejected and stores invalid. All of this runs while the notification is being
                // built, before any tap, and both cases then open SplashActivity.
                if (notificationKey == profileValidNotification) {
                    userPreferences.profileVerification = ProfileVerificationStatus.valid
                    analyticsManager.trackCustomEvent("MOMFACE_VERIFIED")
                    accountRepository.createNewSession()
                    chatInterface.connect()
                } else {
                    analyticsManager.trackCustomEvent("MOMFACE_REJECTED")
                    userPreferences.profileVerification = ProfileVerificationStatus.invalid
                }
                context.intentFor<SplashActivity>()
            }
            else -> context.intentFor<ContentDetailsActivity>(
            )
        }
    }

    /**
     * Formats the localized text for a key, passing args in order as format arguments. When args
     * is null, each args?.get(i) hands null to the formatter. When args is not null, it must hold
     * at least as many entries as the key reads, or get throws IndexOutOfBoundsException. For
     * example, newChatMessageNotification with ["Anna","Hi"] passes "Anna" then "Hi". Keys not
     * listed, including unknown, give an empty string.
     */
    private fun getNotificationTitle(key: NotificationKey, args: List<String>?): String {
        return when (key) {
            singularTextPostLikedNotification -> context.getString(
                R.string.singularTextPostLikedNotification,
                args?.get(0),
                args?.get(1)
            )
            pluralTextPostLikedNotification -> context.getString(
                R.string.pluralTextPostLikedNotification,
                args?.get(0), args?.get(1)
            )
            singularImagePostLikedNotification -> context.getString(
                R.string.singularImagePostLikedNotification,
                args?.get(0)
            )
            pluralImagePostLikedNotification -> context.getString(
                R.string.pluralImagePostLikedNotification,
                args?.get(0)
            )
            singularTextCommentLikedNotification -> context.getString(
                R.string.singularTextCommentLikedNotification,
                args?.get(0),
                args?.get(1)
            )
            singularImageCommentLikedNotification -> context.getString(
                R.string.singularImageCommentLikedNotification,
                args?.get(0)
            )
            pluralTextCommentLikedNotification -> context.getString(
                R.string.pluralTextCommentLikedNotification,
                args?.get(0),
                args?.get(1)
            )
            pluralImageCommentLikedNotification -> context.getString(
                R.string.pluralImageCommentLikedNotification,
                args?.get(0)
            )
            singularVideoPostLikedNotification -> context.getString(
                R.string.singularVideoPostLikedNotification,
                args?.get(0)
            )
            singularNewNeighbourNotification -> context.getString(
                R.string.singularNewNeighbourNotification,
                args?.get(0),
                args?.get(1)
            )
            newNeighbourNotification -> context.getString(
                R.string.newNeighbourNotification,
                args?.get(0)
            )
            newRelationshipNotification -> context.getString(
                R.string.newRelationshipNotification,
                args?.get(0)
            )
            newRelationshipReminderNotification -> context.getString(
                R.string.newRelationshipReminderNotification, args?.get(0)
            )
            pendingRelationshipsNotification -> context.getString(
                R.string.pendingRelationshipsNotification
            )
            relationshipAcceptedNotification -> context.getString(
                R.string.relationshipAcceptedNotification,
                args?.get(0)
            )
            relationshipAcceptedReminderNotification -> context.getString(
                R.string.relationshipAcceptedReminderNotification, args?.get(0), args?.get(1)
            )
            newChatMessageNotification -> context.getString(
                R.string.newChatMessageNotification,
                args?.get(0),
                args?.get(1)
            )
            meetupStartingNotification -> context.getString(
                R.string.meetupStartingNotification,
                args?.get(0)
            )
            newFriendFeaturedPostNotification -> context.getString(
                R.string.newFriendFeaturedPostNotification,
                args?.get(0)
            )
            meetupReminderNotification -> context.getString(
                R.string.meetupReminderNotification,
                args?.get(0),
                args?.get(1)
            )
            newPostTextNotification -> context.getString(
                R.string.newPostTextNotification,
                args?.get(0), args?.get(1)
            )
            newPostImageNotification -> context.getString(
                R.string.newPostImageNotification, args?.get(0)
            )
            newPostVideoNotification -> context.getString(
                R.string.newPostVideoNotification, args?.get(0)
            )
            // newPostNotification and newOfferVideoNotification both use the newPostCompat
            // resource with the first argument.
            newPostNotification -> context.getString(R.string.newPostCompat, args?.get(0))
            newFeaturedPostNotification -> context.getString(
                R.string.newFeaturedPostNotification,
                args?.get(0)
            )
            newInterestingPostNotification -> context.getString(
                R.string.newInterestingPostNotification,
                args?.get(0)
            )
            newOfferTextNotification -> context.getString(
                R.string.newOfferTextNotification,
                args?.get(0), args?.get(1)
            )
            newOfferImageNotification -> context.getString(
                R.string.newOfferImageNotification,
                args?.get(0)
            )
            newOfferVideoNotification -> context.getString(R.string.newPostCompat, args?.get(0))
            newEventNotification -> context.getString(
                R.string.newEventNotification,
                args?.get(0), args?.get(1)
            )
            eventEditedNotification -> context.getString(
                R.string.eventEditedNotification,
                args?.get(0), args?.get(1)
            )
            eventCancelledNotification -> context.getString(
                R.string.eventCancelledNotification,
                args?.get(0), args?.get(1)
            )
            eventParticipantsChangedNotification -> context.getString(
                R.string.eventParticipantsChangedNotification, args?.get(0), args?.get(1)
            )
            eventFriendAttendingNotification -> context.getString(
                R.string.eventFriendAttendingNotification, args?.get(0), args?.get(1)
            )
            eventReminderNotification -> context.getString(
                R.string.eventReminderNotification,
                args?.get(0), args?.get(1)
            )
            commentOnTextNotification -> context.getString(
                R.string.commentOnTextNotification,
                args?.get(0), args?.get(1)
            )
            commentOnImageNotification -> context.getString(
                R.string.commentOnImageNotification,
                args?.get(0)
            )
            commentOnVideoNotification -> context.getString(
                R.string.commentOnVideoNotification,
                args?.get(0)
            )
            textContentActivityNotification -> context.getString(
                R.string.textContentActivityNotification,
                args?.get(0), args?.get(1)
            )
            imageContentActivityNotification -> context.getString(
                R.string.imageContentActivityNotification,
                args?.get(0)
            )
            replyToTextCommentNotification -> context.getString(
                R.string.replyToTextCommentNotification,
                args?.get(0),
                args?.get(1)
            )
            replyToImageCommentNotification -> context.getString(
                R.string.replyToImageCommentNotification,
                args?.get(0), args?.get(1)
            )
            commentMentionNotification -> context.getString(
                R.string.commentMentionNotification,
                args?.get(0), args?.get(1)
            )
            contentMentionNotification -> context.getString(
                R.string.contentMentionNotification,
                args?.get(0), args?.get(1)
            )
            // Keys from here on are formatted with at most one argument, and several need none.
            childBirthdayNotification -> context.getString(R.string.childBirthdayNotification)
            profileChildrenMissingNotification -> context.getString(
                R.string.profileChildrenMissingNotification
            )
            profilePictureMissingNotification -> context.getString(
                R.string.profilePictureMissingNotification,
                args?.get(0)
            )
            profileDescriptionMissingNotification -> context.getString(
                R.string.profileDescriptionMissingNotification, args?.get(0)
            )
            profileValidNotification -> context.getString(
                R.string.profileValidNotification, args?.get(0)
            )
            profileInvalidNotification -> context.getString(
                R.string.profileInvalidNotification,
                args?.get(0)
            )
            accountInactive7DaysNotification1 -> context.getString(
                R.string.accountInactive7DaysNotification1
            )
            accountInactive7DaysNotification2 -> context.getString(
                R.string.accountInactive7DaysNotification2
            )
            accountInactive14DaysNotification -> context.getString(
                R.string.accountInactive14DaysNotification
            )
            noInteractions1Notification -> context.getString(R.string.noInteractions1Notification)
            noInteractions2Notification -> context.getString(
                R.string.noInteractions2Notification,
                args?.get(0)
            )
            noInteractions3Notification -> context.getString(
                R.string.noInteractions3Notification,
                args?.get(0)
            )
            noPosts1Notification -> context.getString(R.string.noPosts1Notification)
            noPosts2Notification -> context.getString(R.string.noPosts2Notification)
            noFriendsNotification -> context.getString(R.string.noFriendsNotification)
            else -> ""
        }
    }

    /**
     * Decodes the raw push data map into a SocialMomNotification. Missing or unrecognised values
     * fall back to defaults rather than failing, except for malformed locArgs.
     */
    fun parse(data: Map<String, String>): SocialMomNotification? {
        // A missing account id becomes the empty string rather than null.
        val accountId = data["accountId"] ?: ""
        val activityTypeString = data["activityType"]
        // valueOf matches the exact constant name, case included, so a wrongly cased name or an
        // absent field both give unknown.
        val activityType = if (activityTypeString != null) {
            try {
                NotificationActivityType.valueOf(activityTypeString)
            } catch (e: IllegalArgumentException) {
                NotificationActivityType.unknown
            }
        } else {
            NotificationActivityType.unknown
        }
        val contentId = data["contentId"]
        val parentId = data["parentId"]
        val contentType = ContentTypes.fromString(data["contentType"])
        // A missing or non-numeric badge becomes 0. For example, "7" gives 7 and "seven" gives 0.
        val badge = data["badge"]?.toIntOrNull() ?: 0
        val chatChannelId = data["chatChannelId"]
        val chatMessageExcerpt = data["chatMessageExcerpt"]
        // String.toBoolean is true only for "true" in any letter case, and every other value gives
        // false. An absent field stays null here and becomes false when the object is built.
        val isGeneric = data["isGeneric"]?.toBoolean()
        val imageUrl = data["imageUrl"]
        val deepLinkUrl = data["deepLinkUrl"]
        val notificationText = data["notificationText"]
        val notificationTitle = data["notificationTitle"]
        val category = data["category"]
        // The localization key resolves the same way as activityType: an absent or unmatched name
        // gives NotificationKey.unknown, which getNotificationTitle turns into empty text.
        val key = try {
            val locKey = data["locKey"]
            if (locKey != null) {
                NotificationKey.valueOf(locKey)
            } else {
                NotificationKey.unknown
            }
        } catch (e: IllegalArgumentException) {
            NotificationKey.unknown
        }
        // locArgs is read as a JSON array of strings, so ["Anna","Hello"] becomes a list of "Anna"
        // and "Hello". nullSafe maps a JSON null literal to null. Malformed JSON is not caught
        // here and propagates out of parse and build.
        val args = if (data.containsKey("locArgs")) {
            val type = Types.newParameterizedType(List::class.java, String::class.java)
            val adapter: JsonAdapter<List<String>> = moshi.adapter(type)
            adapter.nullSafe().fromJson(data["locArgs"])
        } else {
            null
        }
        // Arguments are positional, so their order must match the SocialMomNotification
        // constructor exactly.
        return SocialMomNotification(
            accountId,
            activityType,
            badge,
            contentId,
            parentId,
            contentType,
            chatChannelId,
            chatMessageExcerpt,
            key,
            args,
            isGeneric ?: false,
            imageUrl,
            deepLinkUrl,
            notificationText,
            notificationTitle,
            category,
        )
    }
}
