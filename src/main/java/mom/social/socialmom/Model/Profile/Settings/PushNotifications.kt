/*
 * Pairs a platform name with a device token, which may be null.
 */
package mom.social.socialmom.Model.Profile.Settings

class PushNotifications(
    val platform: String,
    val deviceToken: String?
)
