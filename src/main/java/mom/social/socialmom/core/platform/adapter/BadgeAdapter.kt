/*
 * Moshi adapter that writes a Badge as its constant name and reads it back leniently.
 */
package mom.social.socialmom.core.platform.adapter

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import mom.social.socialmom.Model.Profile.Badge

class BadgeAdapter {
    @ToJson
    fun toJson(badge: Badge): String = badge.name

    @FromJson
    fun fromJson(badge: String): Badge {
        // Only the two listed strings match; any other text, including "unknown", yields
        // Badge.unknown instead of throwing.
        return when (badge) {
            "newUser" -> Badge.newUser
            "supermom" -> Badge.supermom
            else -> Badge.unknown
        }
    }
}
