package mom.social.socialmom.Service.Chat

import com.squareup.moshi.Json

/**
 * Frame sent to the server: the inbound envelope without status fields, with "class" naming
 * messageClass.
 */
class OutboundMessage(
        @field:Json(name = "class")
        val messageClass: MessageClass,
        val version: Int,
        val method: String,
        val messageId: Int?,
        val data: Any
)
