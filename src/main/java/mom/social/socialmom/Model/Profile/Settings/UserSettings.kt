/*
 * Holds a user's preferences, every one nullable; Moshi maps the JSON key notifications onto
 * notificationSettings.
 */
package mom.social.socialmom.Model.Profile.Settings

import com.squareup.moshi.Json

class UserSettings(
    var contentLanguages: List<String>?,
    var blacklistedWords: List<String>?,
    var defaultFeedMode: FeedModes?,
    var defaultFeedRadius: Int?,
    var distanceUnit: UnitEnum?,
    @field:Json(name = "notifications") var notificationSettings: NotificationSettings?
)
