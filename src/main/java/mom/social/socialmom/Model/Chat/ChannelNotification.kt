/*
 * Marks an inbound notification that applies to one chat channel, identified by channelId.
 */
package mom.social.socialmom.Model.Chat

interface ChannelNotification : InboundNotification {
    val channelId: String
}
