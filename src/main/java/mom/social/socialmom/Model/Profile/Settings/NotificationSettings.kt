/*
 * Pairs the notification type toggles with email and push delivery switches.
 */
package mom.social.socialmom.Model.Profile.Settings

class NotificationSettings (
    var notificationTypes: NotificationTypes,
    var emailNotifications: Boolean,
    var pushNotifications:Boolean
)
