/*
 * Keeps one chat socket and turns its events into a connection-state stream and an inbound-message
 * stream, with keep-alive pings and automatic reconnection. connect() builds a ChatSocketClient,
 * subscribes to it, then opens it on a background thread, and socket events drive
 * onConnectionEstablished() or onSocketDisconnected(). Three java.util.Timer objects share the
 * work: the activity timer sends a ping after a quiet period, the connectivity timer resets the
 * connection when no connection or reply arrives in time, and the reconnect timer calls connect()
 * again after a backoff delay. forceDisconnect and reconnectionAttempts decide whether a reset or
 * a drop leads to another attempt.
 */
package mom.social.socialmom.Service.Chat

import android.net.ConnectivityManager

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

import java.net.URI
import java.util.Timer
import java.util.TimerTask

import kotlin.math.pow
import kotlin.properties.Delegates

import mom.social.socialmom.Utilities.DiagnosticLevel
import mom.social.socialmom.Utilities.DiagnosticScope
import mom.social.socialmom.Utilities.Diagnostics
import mom.social.socialmom.Utilities.DiagnosticsService

class ChatConnection(
    val connectionOptions: ChatConnectionOptions,
    val uriString: String,
    val headers: Map<String,String>,
    val connectivityManager: ConnectivityManager,
    val logger: DiagnosticsService? = null

) {

    /**
     * Delegates.observable runs this on every assignment, even when the value is unchanged, so
     * each write logs and emits; callers compare first when they want no repeated event.
     */
    private var connectionState: ChatConnectionState by Delegates.observable(ChatConnectionState.disconnected) { _, _, newValue ->
        logger?.logMessage("Chat Connection State Changed: $newValue", DiagnosticLevel.verbose, DiagnosticScope.chatSystem)

        connectionStateSubject.onNext(newValue)
    }

    /**
     * A PublishSubject gives subscribers only the states set after they subscribe; read
     * isConnected for the current one.
     */
    internal val connectionStateSubject: PublishSubject<ChatConnectionState> = PublishSubject.create()

    val connectionStatus : Observable<ChatConnectionState>
        get() = connectionStateSubject.hide()


    private val inboundMessagesSubject: PublishSubject<InboundMessage> = PublishSubject.create()

    val inboundMessages: Observable<InboundMessage>
        get() = inboundMessagesSubject.hide()

    /**
     * Holds the subscriptions to the current socket and is cleared whenever a socket is replaced
     * or dropped, so an old socket's events stop driving this object.
     */
    private val compositeDisposable = CompositeDisposable()

    private var socket: ChatSocketClient? = null

    private var reconnectionAttempts = 0

    /**
     * False after disconnect(); otherwise true while reconnectionAttempts is below
     * maxReconnectionAttempts, so a max of 3 allows attempts 0, 1 and 2, and a null max never
     * stops retrying.
     */
    private val shouldAutoReconnect: Boolean
        get() {
            if (forceDisconnect) {
                return false
            }


            val max = connectionOptions.maxReconnectionAttempts

            return if (max != null) reconnectionAttempts < max
            else true


        }

    private var reconnectTimer: Timer? = null

    private var connectivityTimer: Timer? = null

    private var activityTimer: Timer? = null

    private var forceDisconnect = false


    val isConnected: Boolean
        get() {
            return connectionState == ChatConnectionState.connected
        }

    init {
        configureReachabilityCallbacks()
    }

    fun dispose() {
        compositeDisposable.clear()

        connectionStateSubject.onComplete()

        socket?.close()

        socket = null

        activityTimer?.cancel()

        connectivityTimer?.cancel()

        reconnectTimer?.cancel()

    }

    private fun registerSocketObservers(){

        val socket = socket ?: return

        compositeDisposable.add(socket.connectionStateObservable.subscribe {  socketConnectionState ->

            socketConnectionState?.let {


                Diagnostics.sharedInstance.logMessage("Chat Connection -- $it" + " -- Connection Established has observer-- ${connectionStateSubject.hasObservers()}")
                when (it) {
                    ChatSocketConnectionState.connected -> {
                        onConnectionEstablished()
                    }

                    ChatSocketConnectionState.disconnected -> {
                        onSocketDisconnected()
                    }

                    else -> {}
                }
            }

        })

        // Any inbound message counts as proof of life: it cancels a pending connectivity check and
        // restarts the quiet-period countdown before the next ping.
        compositeDisposable.add(socket.messageReceivedObservable.subscribe {
            inboundMessagesSubject.onNext(it)
            resetActivityTimer()
            resetConnectivityTimer()
            startActivityTimer()
        })

        compositeDisposable.add(socket.pongObservable.subscribe {
            resetActivityTimer()
            resetConnectivityTimer()
            startActivityTimer()
        })
    }


    @Synchronized
    fun connect(newHeaders: Map<String, String>? = null) {
        // Cleared before the early return, so an explicit connect() re-enables auto-reconnect even
        // when a connection is already up or pending.
        forceDisconnect = false

        if (connectionState == ChatConnectionState.connected || connectionState == ChatConnectionState.connecting) {
            return
        }

        logger?.logMessage("ChatConnection.connect() was called.", DiagnosticLevel.verbose, DiagnosticScope.chatSystem)

        //Reset any previous subscriptions
        compositeDisposable.clear()


        // Any leftover socket is closed and dropped so this object holds a single socket.
        socket?.run {

            if (isOpen) {
                this@ChatConnection.logger?.logMessage("Old socket is still connected when calling socket.connect().", DiagnosticLevel.warning, DiagnosticScope.chatSystem)

                close()
            }
            this@ChatConnection.socket = null
        }


        connectionState = ChatConnectionState.connecting

        // If the socket has not reported connected within connectivityTimeout, this timer calls
        // resetConnection(), which also covers a connect() that threw below.
        startConnectivityTimer()

        var optionHeaders = newHeaders

        if (optionHeaders == null) {
            optionHeaders = headers
        }

        val socketToUse = ChatSocketClient(URI(uriString), optionHeaders, 10_000, logger)

        socket = socketToUse


        // Observers are attached before the socket opens so its connected event cannot be missed.
        registerSocketObservers()

        // The socket opens off the caller's thread; a failure is only logged, and the state stays
        // connecting until the connectivity timer fires.
        Thread {
            try {

               socketToUse.connect()

            } catch (e: Exception) {
                logger?.logMessage("An error occurred while calling ChatConnection.socket.connect(): " + e.message, DiagnosticLevel.error, DiagnosticScope.chatSystem)
            }

        }.start()




    }


    fun disconnect() {
        logger?.logMessage("ChatConnection.disconnect() was explicitly called", DiagnosticLevel.verbose, DiagnosticScope.chatSystem)

        if (connectionState == ChatConnectionState.disconnected || connectionState == ChatConnectionState.disconnecting) return

        // Set before any state change so onSocketDisconnected() and shouldAutoReconnect refuse to
        // reconnect.
        forceDisconnect = true

        connectionState = ChatConnectionState.disconnecting


        // The field is cleared first so sendMessage() and sendPing() find no socket while the old
        // one closes on its own thread.
        val socketToClose = socket
        socket = null

        Thread {
            socketToClose?.close()
        }.start()


        compositeDisposable.clear()

        activityTimer?.cancel()

        connectivityTimer?.cancel()

        reconnectTimer?.cancel()

        connectionState = ChatConnectionState.disconnected

    }


    /**
     * Runs on the connectivity timer's thread when no connection or pong arrived in time; it marks
     * the state disconnected and schedules a reconnect unless disconnect() or the attempt limit
     * forbids it.
     */
    private fun resetConnection() {

        if (connectionState != ChatConnectionState.disconnected) {
            connectionState = ChatConnectionState.disconnected
        }

        resetActivityTimer()
        resetConnectivityTimer()


        logger?.logMessage("Connection was reset.", DiagnosticLevel.debug, DiagnosticScope.chatSystem)


        if (shouldAutoReconnect) {

            logger?.logMessage("Attempting auto-reconnection.", DiagnosticLevel.debug, DiagnosticScope.chatSystem)

            attemptReconnection()
        }


    }


    private fun attemptReconnection() {

        if (connectionState == ChatConnectionState.connected) {
            return
        }

        if (!shouldAutoReconnect) {

            return
        }

        if (connectionState != ChatConnectionState.reconnecting) {
            connectionState = ChatConnectionState.reconnecting
        }


        resetConnectivityTimer()


        // Exponential backoff, capped by maxReconnectPeriod when set
        var delay = (2.0.pow(reconnectionAttempts.toDouble()) * 1000).toLong()
        // With the defaults the delay is 1 s for attempt 0, 2 s for 1, 64 s for 6, and 128 s for
        // 7, which the cap cuts to 120 s; the counter rises after scheduling, so the first retry
        // waits 1 s.
        val maxReconnectPeriod = connectionOptions.maxReconnectPeriod
        if(maxReconnectPeriod != null)
            delay = Math.min(delay, maxReconnectPeriod.millis)

        logger?.logMessage("Reconnection Attempt: $reconnectionAttempts. Waiting ${delay / 1000} seconds before attempting reconnection.", DiagnosticLevel.debug, DiagnosticScope.chatSystem)


        // Only one reconnect may be pending, so the previous timer is cancelled before a new one
        // is scheduled.
        reconnectTimer?.cancel()
        reconnectTimer = Timer()
        reconnectTimer?.schedule(ReconnectionTimerTask(this), delay)

        reconnectionAttempts++
    }

    /**
     * Called when the socket reports connected: it stops the connect-time connectivity check,
     * restarts the backoff count at zero and starts the ping cycle before announcing connected.
     */
    private fun onConnectionEstablished() {

        resetConnectivityTimer()

        logger?.logMessage("Connection Established", DiagnosticLevel.verbose, DiagnosticScope.chatSystem)

        reconnectionAttempts = 0

        reconnectTimer?.cancel()

        reconnectTimer = null

        resetActivityTimer()
        startActivityTimer()

        connectionState = ChatConnectionState.connected

    }

    /**
     * Called when the socket reports disconnected; it retries only if disconnect() wasn't called
     * and the attempt limit allows.
     */
    private fun onSocketDisconnected() {
        connectionState = ChatConnectionState.disconnected

        if (!forceDisconnect && shouldAutoReconnect) {
            attemptReconnection()
        }
    }


    private fun resetActivityTimer() {

        activityTimer?.cancel()

        activityTimer = null
    }

    private fun startActivityTimer() {
        activityTimer = Timer()

        activityTimer?.schedule(ActivityTimerTask(this), connectionOptions.activityTimeout.millis)

    }


    private fun resetConnectivityTimer() {
        connectivityTimer?.cancel()

        connectivityTimer = null

    }

    private fun startConnectivityTimer() {

        connectivityTimer = Timer()

        connectivityTimer?.schedule(ConnectivityTimerTask(this), connectionOptions.connectivityTimeout.millis)
    }


    /**
     * Runs on the activity timer's thread after a quiet period; the connectivity timer started
     * here calls resetConnection() unless a pong or message cancels it first.
     */
    private fun sendPing() {

        logger?.logMessage("Sending Ping", DiagnosticLevel.verbose, DiagnosticScope.chatSystem)

        startConnectivityTimer()

        Thread {
            try {
                socket?.sendPing()
            } catch (e: Exception) {
                logger?.logMessage("An error occurred in ChatConnection.sendPing(): "+ e.message, DiagnosticLevel.error, DiagnosticScope.chatSystem)
            }

        }.start()
    }


    /**
     * Sends only in the connected state; otherwise the message is logged and dropped without an
     * error, and send failures on the worker thread are only logged.
     */
    fun sendMessage(messageString: String) {
        if (isConnected) {
            Thread {
                try {
                    socket?.send(messageString)
                } catch (e: Exception) {
                    logger?.logMessage("An error occurred in ChatConnection.sendMessage(): " + e.message, DiagnosticLevel.error, DiagnosticScope.chatSystem)
                }

            }.start()
        }else {
            logger?.logMessage("ChatConnection.sendMessage() was called while not connected.", DiagnosticLevel.info, DiagnosticScope.chatSystem)
        }
    }


    private fun configureReachabilityCallbacks()  {
    }

    /**
     * Each task holds its ChatConnection and runs on its Timer's own background thread, not the
     * caller's.
     */
    private class ReconnectionTimerTask(val chatConnection: ChatConnection) : TimerTask() {
        override fun run() {
            chatConnection.connect()
        }
    }

    private class ActivityTimerTask(val chatConnection: ChatConnection) : TimerTask() {
        override fun run() {
            chatConnection.sendPing()
        }
    }

    private class ConnectivityTimerTask(val chatConnection: ChatConnection) : TimerTask() {
        override fun run() {
            chatConnection.resetConnection()
        }
    }


}
