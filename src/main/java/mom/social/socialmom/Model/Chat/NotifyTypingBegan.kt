/*
 * Outbound notification for the channel notifyTypingBegan path, with version 1, carrying one
 * channel id and encoding itself through a Moshi adapter.
 */
package mom.social.socialmom.Model.Chat

import com.squareup.moshi.Moshi

internal class NotifyTypingBegan(
    val channelId: String,
): OutboundNotification {
    override val notificationName: String
        get() = "/channel/notifyTypingBegan"
    override val version: Int
        get() = 1

    override fun encode(moshi: Moshi): Any =
        moshi.adapter(NotifyTypingBegan::class.java).toJsonValue(this)!!
}
