/*
 * Records one user's membership in one channel: admin, online and blocked flags, plus the last
 * read message id and time, both of which may be null.
 */
package mom.social.socialmom.Model.Chat

import mom.social.socialmom.Model.Profile.UserProfile

import org.joda.time.DateTime

class ChatParticipant(
    val channelId: String,
    val user: UserProfile,
    val isChannelAdmin: Boolean,
    val isOnline: Boolean,
    val isBlocked: Boolean,
    val lastReadMessageId: String?,
    val lastReadMessageAt: DateTime?
)
