/*
 * Channel notification for invited participants that carries only the channel id.
 */
package mom.social.socialmom.Model.Chat

internal class ParticipantsInvitedNotification(
    override val channelId: String,
): ChannelNotification
