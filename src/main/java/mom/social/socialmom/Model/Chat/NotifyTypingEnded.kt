/*
 * Outbound notification for the channel notifyTypingEnded path, with version 1, carrying one
 * channel id and encoding itself through a Moshi adapter.
 */
package mom.social.socialmom.Model.Chat

import com.squareup.moshi.Moshi

internal class NotifyTypingEnded(
    val channelId: String,
): OutboundNotification {
    override val notificationName: String
        get() = "/channel/notifyTypingEnded"
    override val version: Int
        get() = 1

    override fun encode(moshi: Moshi): Any =
        moshi.adapter(NotifyTypingEnded::class.java).toJsonValue(this)!!
}
