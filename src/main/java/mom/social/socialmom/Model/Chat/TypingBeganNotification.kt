/*
 * Channel notification naming the user who started typing in a channel.
 */
package mom.social.socialmom.Model.Chat

import mom.social.socialmom.Model.Profile.UserProfile

internal class TypingBeganNotification(
    override val channelId: String,
    val user: UserProfile,
): ChannelNotification
