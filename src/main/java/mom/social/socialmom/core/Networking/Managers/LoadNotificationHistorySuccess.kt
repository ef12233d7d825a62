/*
 * Acts as the success callback for a notification-history request, copying the response's
 * notifications in their original order into a new list that skips six event activity types, then
 * resolving the pending promise with that list.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Content.NotificationEvent
import mom.social.socialmom.Model.notifications.NotificationActivityType
import mom.social.socialmom.core.Networking.Services.ContentManagementService
import nl.komponents.kovenant.Deferred

class LoadNotificationHistorySuccess (private val deferred: Deferred<List<NotificationEvent>, Exception>) : (ContentManagementService.NotificationHistoryResponse) -> Unit  {
    override fun invoke(value: ContentManagementService.NotificationHistoryResponse) {
        val filteredNotifications: MutableList<NotificationEvent> = ArrayList()
        for (notificationEvent in value.notifications) {
            // Event-related notifications are left out of the history
            when (notificationEvent.activityType) {
                // Each listed type jumps to the next notification, so it is never added; a
                // response holding eventEdited, a type not listed here, and eventCancelled
                // resolves with a one-item list.
                NotificationActivityType.eventEdited -> continue
                NotificationActivityType.eventCancelled -> continue
                NotificationActivityType.eventParticipantsChanged -> continue
                NotificationActivityType.eventFriendAttending -> continue
                NotificationActivityType.eventFriendNotAttending -> continue
                NotificationActivityType.eventOrganizerNotAttending -> continue
                else -> filteredNotifications.add(notificationEvent)
            }
        }

        // An empty response, or one holding only the six skipped types, still resolves, with an
        // empty list.
        deferred.resolve(filteredNotifications)
    }

}
