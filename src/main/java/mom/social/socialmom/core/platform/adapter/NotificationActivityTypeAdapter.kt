/*
 * Moshi adapter that writes NotificationActivityType as its constant name and reads it back with
 * valueOf, so the JSON text must match exactly.
 */
package mom.social.socialmom.core.platform.adapter

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import mom.social.socialmom.Model.notifications.NotificationActivityType

class NotificationActivityTypeAdapter {
    @ToJson
    fun toJson(notificationActivityType: NotificationActivityType): String {
        return notificationActivityType.name
    }

    @FromJson
    fun fromJson(notificationActivityTypeString: String): NotificationActivityType {
        // Text with no matching constant throws IllegalArgumentException.
        return NotificationActivityType.valueOf(notificationActivityTypeString)
    }
}
