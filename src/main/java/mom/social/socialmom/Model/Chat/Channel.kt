/*
 * Read-only properties shared by chat channels; AnyChannel implements them by storing the values
 * directly.
 */
package mom.social.socialmom.Model.Chat

import org.joda.time.DateTime

interface Channel {
    val channelId: String
    val channelType: ChannelTypes
    val createdAt: DateTime
    val name: String
    val channelImageUrl: String?
    val isChannelAdmin: Boolean
}
