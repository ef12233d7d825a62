/*
 * Channel implementation that adds a language and a participant count to the Channel fields; only
 * the image URL may be null.
 */
package mom.social.socialmom.Model.Chat

import org.joda.time.DateTime

class OpenChannel(
    override val channelId: String,
    override val channelType: ChannelTypes,
    override val createdAt: DateTime,
    override val name: String,
    override val channelImageUrl: String?,
    override val isChannelAdmin: Boolean,
    val language: String,
    val participantCount: Int,
): Channel
