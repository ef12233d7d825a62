/*
 * Channel notification carrying the joining user's profile and the channel's type.
 */
package mom.social.socialmom.Model.Chat

import mom.social.socialmom.Model.Profile.UserProfile

internal class UserJoinedNotification(
    override val channelId: String,
    val channelType: ChannelTypes,
    val user: UserProfile,
): ChannelNotification
