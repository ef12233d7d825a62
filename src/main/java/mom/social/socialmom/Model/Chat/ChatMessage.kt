/*
 * Holds one chat message as an immutable record; message text, image URL, image size and system
 * parameters are all nullable, and nothing here checks which of them matches messageType.
 */
package mom.social.socialmom.Model.Chat

import mom.social.socialmom.Model.Profile.UserProfile

import org.joda.time.DateTime

class ChatMessage(
    val messageId: String,
    val messageType: ChatMessageType,

    val channelId: String,

    val author: UserProfile?,

    val createdAt: DateTime,
    val editedAt: DateTime?,

    val message: String?,
    val imageUrl: String?,

    val imageWidth: Int?,
    val imageHeight: Int?,

    val parameters: SystemMessageParameters?
)
