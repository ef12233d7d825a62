/*
 * Plain Channel implementation that stores each property exactly as passed in, with no extra
 * behavior or validation.
 */
package mom.social.socialmom.Model.Chat

import org.joda.time.DateTime

class AnyChannel(
    override val channelId: String,
    override val channelType: ChannelTypes,
    override val createdAt: DateTime,
    override val name: String,
    override val channelImageUrl: String?,
    override val isChannelAdmin: Boolean,
) : Channel {}
