/*
 * Wraps a chat WebSocket and parses text frames with Moshi into InboundMessage. Management frames
 * are handled here, and every other frame is published to subscribers. The connection reports
 * connected only after the server's connectionEstablished management message confirms
 * authentication, not when the socket opens. It emits disconnected on every close. Pong frames
 * have their own stream. All three streams are PublishSubjects, so a subscriber misses events
 * emitted before it subscribes.
 */
package mom.social.socialmom.Service.Chat

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.net.URI
import mom.social.socialmom.Model.Profile.Badge
import mom.social.socialmom.SocialMomApplication
import mom.social.socialmom.Utilities.DiagnosticLevel
import mom.social.socialmom.Utilities.DiagnosticScope
import mom.social.socialmom.Utilities.DiagnosticsService
import mom.social.socialmom.core.platform.adapter.BadgeAdapter
import mom.social.socialmom.core.platform.adapter.SkipNotFoundEnumInEnumListAdapter
import org.java_websocket.WebSocket
import org.java_websocket.client.WebSocketClient
import org.java_websocket.drafts.Draft_6455
import org.java_websocket.framing.Framedata
import org.java_websocket.handshake.ServerHandshake

class ChatSocketClient(serverUri: URI, headers: Map<String, String>, connectionTimeout: Int, val logger: DiagnosticsService? = null) : WebSocketClient(serverUri, Draft_6455(), headers, connectionTimeout) {

    /**
     * Registers the inbound message adapter, the Badge adapter and a separate adapter bound to
     * MutableList<Badge>.
     */
    private val moshi: Moshi = Moshi.Builder()
            .add(InboundMessageAdapter())
            .add(BadgeAdapter())
            .add(
                    Types.newParameterizedType(MutableList::class.java, Badge::class.java),
                    SkipNotFoundEnumInEnumListAdapter(Badge::class.java)
            )
            .build()


    private val connectionSubject: PublishSubject<ChatSocketConnectionState> = PublishSubject.create()
    /**
     * hide() exposes the subject only as an Observable, so outside code cannot push events into
     * it.
     */
    val connectionStateObservable: Observable<ChatSocketConnectionState> = connectionSubject.hide()

    private val messageReceivedSubject: PublishSubject<InboundMessage> = PublishSubject.create()
    val messageReceivedObservable: Observable<InboundMessage> = messageReceivedSubject.hide()

    private val pongSubject: PublishSubject<Unit> = PublishSubject.create()
    val pongObservable: Observable<Unit> = pongSubject.hide()

    /**
     * Shape of the connectionEstablished payload; only the authentication flag is read.
     */
    private class ConnectionEstablishedMessage(
            val authenticationSuccessful: Boolean
    )

    /**
     * Opening the socket deliberately emits nothing; connected waits for the connectionEstablished
     * management message.
     */
    override fun onOpen(handshakedata: ServerHandshake?) {
        logger?.logMessage("WebSocket connected. Waiting for connectionEstablished message.", DiagnosticLevel.verbose, DiagnosticScope.chatSystem)
    }

    override fun onClose(code: Int, reason: String?, remote: Boolean) {
        val closeMessage = "WebSocket disconnected. Closed by ${if (remote) "server" else "client"}, reason: ${reason ?: "unknown"}"
        logger?.logMessage(closeMessage, DiagnosticLevel.verbose, DiagnosticScope.chatSystem)
        // Emits disconnected for closes started by either the server or the client.
        connectionSubject.onNext(ChatSocketConnectionState.disconnected)
    }

    override fun onMessage(message: String?) {
        logger?.logMessage("Websocket received message: ${message ?: "Empty Message"}", DiagnosticLevel.verbose, DiagnosticScope.chatSystem)
        // A null frame is logged and then dropped without parsing.
        message?.let { decodeChatMessage(it) }
    }

    /**
     * Errors are only logged here; no connection state is emitted.
     */
    override fun onError(ex: Exception?) {
        logger?.logMessage("Websocket error occurred: ${ex?.localizedMessage ?: "Unknown Error"}", DiagnosticLevel.error, DiagnosticScope.chatSystem)
    }

    private fun decodeChatMessage(messageBody: String) {
        // Moshi returns null for a literal JSON null body, and the !! turns that into a
        // NullPointerException thrown out of onMessage.
        val message = moshi.adapter(InboundMessage::class.java).fromJson(messageBody)!!
        // Management frames never reach messageReceivedObservable. Invocation, response and
        // notification frames are all published to it.
        if (message.messageClass == MessageClass.management) {
            processManagementMessage(message.method, message.data)
        } else {
            messageReceivedSubject.onNext(message)
        }
    }

    /**
     * Only connectionEstablished is recognised; any other management method is logged as a warning
     * and ignored.
     */
    private fun processManagementMessage(method: String, payload: String?) {
        if (method == "/management/connectionEstablished") {
            // With a null payload nothing is emitted, so subscribers never see connected.
            if (payload == null) {
                logger?.logMessage("Invalid payload for $method", DiagnosticLevel.error, DiagnosticScope.chatSystem)
                return
            }

            val adapter = moshi.adapter(ConnectionEstablishedMessage::class.java)
            // payload is the data field that InboundMessageAdapter re-encoded as JSON text, so it
            // is parsed a second time here into the typed message.
            val connectionEstablishedMessage = adapter.fromJson(payload)!!
            if (connectionEstablishedMessage.authenticationSuccessful) {
                connectionSubject.onNext(ChatSocketConnectionState.connected)

                // Besides the Observable, sends a local ConnectionChange broadcast with connection
                // set to connected to receivers registered with LocalBroadcastManager.
                val intent = Intent("ConnectionChange")
                intent.putExtra("connection", "connected")
                LocalBroadcastManager.getInstance(SocialMomApplication.appContext).sendBroadcast(intent)

            } else {
                logger?.logMessage("Error establishing connection. Authentication was unsuccessful.", DiagnosticLevel.error, DiagnosticScope.chatSystem)
                // When authentication fails, no socket state is emitted. Only the ConnectionChange
                // broadcast carries ChatConnectionState.error.
                val intent = Intent("ConnectionChange")
                intent.putExtra("connection",  ChatConnectionState.error)
                LocalBroadcastManager.getInstance(SocialMomApplication.appContext).sendBroadcast(intent)
            }
        } else {
            logger?.logMessage("Warning processing Management Message payload: Received Unknown method.", DiagnosticLevel.warning, DiagnosticScope.chatSystem)
        }
    }

    override fun onWebsocketPong(conn: WebSocket?, f: Framedata?) {
        logger?.logMessage("Websocket received pong message. ${conn?.hashCode() ?: 0} $f", DiagnosticLevel.verbose, DiagnosticScope.chatSystem)
        // Each pong frame emits Unit; the hash code and frame appear only in the log line.
        pongSubject.onNext(Unit)
    }
}
