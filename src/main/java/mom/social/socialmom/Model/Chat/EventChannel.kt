/*
 * Private channel tied to an event, adding an optional event id and a cancelled flag to the
 * PrivateChannel fields. All fields are read-only, so a new message produces a fresh instance
 * rather than changing this one.
 */
package mom.social.socialmom.Model.Chat

import org.joda.time.DateTime

class EventChannel(
    override val channelId: String,
    override val channelType: ChannelTypes,
    override val createdAt: DateTime,
    override val name: String,
    override val channelImageUrl: String?,
    override val isChannelAdmin: Boolean,
    override val profilePictureUrls: List<String>,
    override val totalParticipantCount: Int,
    override val lastMessage: ChatMessage?,
    override val unreadMessageCount: Int,
    override val onlineParticipants: List<String>,
    override val isSuspicious: Boolean,
    override val isLocked: Boolean,

    val eventId: String?,
    val isEventCancelled: Boolean)
    : PrivateChannel
{
    // Returns a copy with newMessage as lastMessage; every other field, eventId and
    // isEventCancelled included, carries over unchanged.
    override fun channelWithNewMessage(
        newMessage: ChatMessage,
        incrementUnreadCount: Boolean): PrivateChannel
    {
        // E.g. 3 unread with incrementUnreadCount true gives 4, and with false it stays 3.
        val newUnreadMessagesCount =
            if(incrementUnreadCount) unreadMessageCount + 1
            else unreadMessageCount

        return EventChannel(
            channelId, channelType, createdAt,
            name, channelImageUrl,
            isChannelAdmin,
            profilePictureUrls,
            totalParticipantCount,
            newMessage, newUnreadMessagesCount,
            onlineParticipants,
            isSuspicious, isLocked,
            eventId, isEventCancelled
        )
    }
}
