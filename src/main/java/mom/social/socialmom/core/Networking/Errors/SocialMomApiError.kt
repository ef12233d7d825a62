/*
 * Error body that Moshi reads from the JSON keys id and message; the message also becomes the
 * Exception message.
 */
package mom.social.socialmom.core.Networking.Errors

import com.squareup.moshi.Json

data class SocialMomApiError(
    @field:Json(name = "id") val apiErrorCode: Int,
    @field:Json(name = "message") private val msg: String
) : Exception(msg)
