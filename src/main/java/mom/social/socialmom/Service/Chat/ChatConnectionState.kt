/*
 * States that ChatConnection emits through its connection status stream.
 */
package mom.social.socialmom.Service.Chat

enum class ChatConnectionState {
    connecting,
    connected,
    disconnecting,
    disconnected,
    reconnecting,
    error
}
