/*
 * Decoded server frame: data keeps the payload as JSON text, and the "class" key fills
 * messageClass.
 */
package mom.social.socialmom.Service.Chat

import com.squareup.moshi.Json

class InboundMessage(
    @field:Json(name = "class")
    val messageClass: MessageClass,
    val version: Int,
    val method: String,
    val messageId: Int?,
    val isSuccessful: Boolean?,
    val data: String?,
    val error: ChatError?
)
