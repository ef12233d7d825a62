/*
 * Contract for an object that owns a ChatService and controls chat connection, logout and reset.
 */
package mom.social.socialmom.Service.Chat

import mom.social.socialmom.Model.Chat.Channel

interface ChatInterface {

    var chatService: ChatService?

    var channelToOpen: Channel?

    var disconnectOnBackground: Boolean

    var leftGroupConversation: Boolean

    fun connect()


    fun disconnect()

    fun logout()

    fun resetConnection()
}
