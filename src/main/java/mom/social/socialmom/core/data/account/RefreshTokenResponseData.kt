/*
 * Carries a new access token, its expiry as an instant and as a length, and an optional username.
 */
package mom.social.socialmom.core.data.account

import org.joda.time.DateTime

class RefreshTokenResponseData (
    val accessToken: String,
    val expiresAt: DateTime,
    val expiresIn: Long,
    val username: String?
)
