/*
 * Exception with a numeric code; Moshi maps its JSON message field to msg.
 */
package mom.social.socialmom.Service.Chat

import com.squareup.moshi.Json

class ChatError (val errorCode: Int, @field:Json(name = "message") private val msg: String) : java.lang.Exception(msg) {
}
