/*
 * Inbound notification with a user's profile and whether that user is online.
 */
package mom.social.socialmom.Model.Chat

import mom.social.socialmom.Model.Profile.UserProfile

internal class UserStatusModifiedNotification(
    val user: UserProfile,
    val isOnline: Boolean,
): InboundNotification
