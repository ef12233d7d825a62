/*
 * Reports a message created in a channel, carrying every ChatMessage field, with channelId
 * required by ChannelNotification.
 */
package mom.social.socialmom.Model.Chat

import mom.social.socialmom.Model.Profile.UserProfile

import org.joda.time.DateTime

class MessageCreatedNotification(
    val messageId: String,
    val messageType: ChatMessageType,

    override val channelId: String,
    val author: UserProfile?,

    val createdAt: DateTime,
    val editedAt: DateTime?,

    val message: String?,
    val imageUrl: String?,

    val imageWidth: Int?,
    val imageHeight: Int?,

    val parameters: SystemMessageParameters?
) : ChannelNotification {
    /**
     * Copies the fields into ChatMessage by position, so their order must match that constructor,
     * because same-typed neighbours such as imageWidth and imageHeight would swap without a
     * compile error.
     */
    fun toMessage() =
        ChatMessage(messageId, messageType, channelId, author, createdAt, editedAt, message, imageUrl, imageWidth, imageHeight, parameters)
}
