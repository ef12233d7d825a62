/*
 * Channel notification for typing in which typingEvent tells whether typing began or ended.
 */
package mom.social.socialmom.Model.Chat

import mom.social.socialmom.Model.Profile.UserProfile

internal class TypingNotification(
    val typingEvent: TypingEvent,
    override val channelId: String,
    val user: UserProfile,
) : ChannelNotification
