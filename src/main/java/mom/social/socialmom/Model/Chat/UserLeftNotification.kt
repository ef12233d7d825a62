/*
 * Channel notification giving the leaving account id and the channel type.
 */
package mom.social.socialmom.Model.Chat

internal class UserLeftNotification(
    override val channelId: String,
    val channelType: ChannelTypes,
    val accountId: String,
): ChannelNotification
