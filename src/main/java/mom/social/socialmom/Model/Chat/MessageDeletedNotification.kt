/*
 * Identifies a deleted message by its channel id and message id.
 */
package mom.social.socialmom.Model.Chat

class MessageDeletedNotification(
    override val channelId: String,
    val messageId: String
) : ChannelNotification
