/*
 * Private group channel holding exactly the PrivateChannel fields; since all of them are
 * read-only, a new message yields a new instance instead of changing this one.
 */
package mom.social.socialmom.Model.Chat

import org.joda.time.DateTime

class GroupChannel(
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
    override val isLocked: Boolean)
    : PrivateChannel
{
    // Passes the fields positionally in constructor order, so a new constructor field has to be
    // added to this call as well.
    override fun channelWithNewMessage(
        newMessage: ChatMessage,
        incrementUnreadCount: Boolean): PrivateChannel
    {
        // The count rises by exactly one per call when asked, e.g. 0 becomes 1; otherwise it is
        // kept as is.
        val newUnreadMessagesCount =
            if(incrementUnreadCount)
                unreadMessageCount + 1
            else
                unreadMessageCount

        return GroupChannel(
            channelId, channelType, createdAt,
            name, channelImageUrl,
            isChannelAdmin,
            profilePictureUrls,
            totalParticipantCount,
            newMessage,
            newUnreadMessagesCount,
            onlineParticipants,
            isSuspicious, isLocked)
    }
}
