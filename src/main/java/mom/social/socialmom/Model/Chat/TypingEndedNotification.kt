/*
 * Channel notification naming the user who stopped typing in a channel.
 */
package mom.social.socialmom.Model.Chat

import mom.social.socialmom.Model.Profile.UserProfile

internal class TypingEndedNotification(
    override val channelId: String,
    val user: UserProfile,
): ChannelNotification
