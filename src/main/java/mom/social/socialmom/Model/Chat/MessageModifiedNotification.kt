/*
 * Carries the new state of an edited message, field for field the same as a created-message
 * notification.
 */
package mom.social.socialmom.Model.Chat

import mom.social.socialmom.Model.Profile.UserProfile

import org.joda.time.DateTime

class MessageModifiedNotification(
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
     * Builds a full ChatMessage by position, so the argument order must follow ChatMessage's
     * constructor, since mismatched fields of the same type still compile.
     */
    fun toMessage() =
        ChatMessage(messageId, messageType, channelId, author, createdAt, editedAt, message, imageUrl, imageWidth, imageHeight, parameters)
}
