/*
 * Channel notification that carries only the affected channel id.
 */
package mom.social.socialmom.Model.Chat

internal class ParticipantRemovedNotification(
    override val channelId: String,
): ChannelNotification
