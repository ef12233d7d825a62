/*
 * Declares the chat contract: callers watch connection status and inbound notifications, connect
 * with optional headers, send invocations that resolve to one Result, or send outbound
 * notifications.
 */
package mom.social.socialmom.Service.Chat

import io.reactivex.Observable
import io.reactivex.Single
import mom.social.socialmom.Model.Chat.ChatInvocation
import mom.social.socialmom.Model.Chat.Encodable
import mom.social.socialmom.Model.Chat.InboundNotification
import mom.social.socialmom.Model.Chat.OutboundNotification

interface ChatService {
    val connectionStatus: Observable<ChatConnectionState>
    val inboundNotifications: Observable<InboundNotification>

    fun connect(headers: Map<String, String>? = null)
    fun disconnect()
    fun dispose()
    val isConnected: Boolean


    /**
     * The invocation's parameter type must be Encodable, and the returned Single emits that call's
     * result.
     */
    operator fun <P, Result> invoke(invocation: ChatInvocation<P, Result>): Single<Result> where P : Encodable
    fun <T> sendNotification(notification: T) where T : OutboundNotification
}
