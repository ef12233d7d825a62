/*
 * Contract for private channels that adds the last message, unread and participant counts, online
 * participants, picture URLs and lock and suspicion flags to Channel.
 */
package mom.social.socialmom.Model.Chat

interface PrivateChannel: Channel {
    val lastMessage: ChatMessage?
    val unreadMessageCount: Int
    val totalParticipantCount: Int
    val onlineParticipants: List<String>
    val profilePictureUrls: List<String?>
    val isLocked: Boolean
    val isSuspicious: Boolean

    /**
     * Yields a PrivateChannel for newMessage; the flag decides whether the unread count should
     * grow.
     */
    fun channelWithNewMessage(newMessage: ChatMessage, incrementUnreadCount: Boolean): PrivateChannel
}
