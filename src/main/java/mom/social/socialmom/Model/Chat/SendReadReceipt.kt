/*
 * Outbound notification for the channel sendReadReceipt path, with version 1, carrying one channel
 * id and encoding itself through a Moshi adapter.
 */
package mom.social.socialmom.Model.Chat

import com.squareup.moshi.Moshi

internal class SendReadReceipt(
    val channelId: String,
): OutboundNotification {
    override val notificationName: String
        get() = "/channel/sendReadReceipt"
    override val version: Int
        get() = 1

    override fun encode(moshi: Moshi): Any =
        moshi.adapter(SendReadReceipt::class.java).toJsonValue(this)!!
}
