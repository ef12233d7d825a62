/*
 * Delivery channels a reminder can use: email or push notification.
 */
package mom.social.socialmom.Model.Content

enum class ReminderType {
    email,
    pushNotification
}
