/*
 * Predicate over inbound chat notifications that passes only created-message and deleted-message
 * notifications, checked by type, and rejects every other kind.
 */
package mom.social.socialmom.feature

import mom.social.socialmom.Model.Chat.InboundNotification
import mom.social.socialmom.Model.Chat.MessageCreatedNotification
import mom.social.socialmom.Model.Chat.MessageDeletedNotification

internal object MessageNotificationFilter : (InboundNotification) -> Boolean {
    override fun invoke(notification: InboundNotification): Boolean = notification is MessageCreatedNotification || notification is MessageDeletedNotification

}
