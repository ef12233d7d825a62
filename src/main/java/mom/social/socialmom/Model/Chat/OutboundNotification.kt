/*
 * Encodable message whose notificationName and version identify it to the receiver.
 */
package mom.social.socialmom.Model.Chat

internal interface OutboundNotification: Encodable {
    val notificationName: String
    val version: Int
}
