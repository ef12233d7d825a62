/*
 * Socket-level state: connected after authentication succeeds, disconnected on any close.
 */
package mom.social.socialmom.Service.Chat

enum class ChatSocketConnectionState {
    connected, disconnected
}
