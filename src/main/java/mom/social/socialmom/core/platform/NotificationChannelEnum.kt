/*
 * Catalog of Android notification channels, in which each entry pairs a channel id string with
 * string resources for the channel's user-visible name and description.
 */
package mom.social.socialmom.core.platform

import androidx.annotation.StringRes
import mom.social.socialmom.R

/**
 * The messaging service creates a NotificationChannel from each entry with channelId as its id, so
 * a notification posted with one of these strings gets that channel's settings. Ids do not follow
 * the entry names (FRIEND_REQUEST uses "newRelationship"), so match on the string. Changing a
 * string registers a new channel on devices that already have the old one, and the new channel
 * starts without the user's earlier settings.
 */
enum class NotificationChannelEnum(val channelId: String, @StringRes val title : Int, @StringRes val description: Int) {
    NEW_NEIGHBOR("newNeighbour", R.string.notificationNewNeighbourHeader, R.string.notificationNewNeighbourDescription),
    ANNOUNCEMENTS("announcements", R.string.notificationAnnouncementsHeader, R.string.notificationAnnouncementsDescription),
    FRIEND_REQUEST("newRelationship", R.string.notificationFriendRequestHeader, R.string.notificationFriendRequestDescription),
    NEW_MENTION("mentions", R.string.notificationContentMentionRequestHeader, R.string.notificationContentMentionRequestDescription),
    NEW_POST("contentCreated", R.string.notificationNewPostHeader, R.string.notificationNewPostDescription),
    NEW_EVENT("eventCreated", R.string.notificationNewEventHeader, R.string.notificationNewEventDescription),
    LIKE("contentLiked", R.string.notificationLikeReceivedHeader, R.string.notificationLikeReceivedDescription),
    COMMENT("commentCreated", R.string.notificationNewCommentHeader, R.string.notificationNewCommentDescription),
    EDIT_EVENT("eventEdited", R.string.notificationEventChangedHeader, R.string.notificationEventChangedDescription),
    EDIT_PARTICIPANT_EVENT("eventParticipantsChanged", R.string.notificationEventParticipantChangedHeader, R.string.notificationEventParticipantChangedDescription),
    CHAT_MESSAGE("chatMessageReceived", R.string.notificationChatHeader, R.string.notificationChatDescription),
    REMINDER("reminders", R.string.notificationRemindersHeader, R.string.notificationRemindersDescription),
    NURTURING("nurturing", R.string.notificationNuturingHeader, R.string.notificationNuturingDescription)
}
