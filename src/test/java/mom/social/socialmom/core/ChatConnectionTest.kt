/*
 * Exercises the chat service over a websocket to the test backend. A logged-in app connects and
 * answers channel and unread-count invocations. A hand-built ChatManager answers a call made
 * before it connects, fails at once on an error reply, and times out against an address that does
 * not answer. The process lifecycle must connect and drop the chat, and reflection checks the
 * reconnect backoff.
 */
package mom.social.socialmom.core

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.WorkManager
import io.reactivex.Single
import java.util.Timer
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicReference
import mom.social.socialmom.Model.Chat.ChannelOperations
import mom.social.socialmom.Model.Chat.UserOperations
import mom.social.socialmom.Service.Chat.ChatConnection
import mom.social.socialmom.Service.Chat.ChatConnectionOptions
import mom.social.socialmom.Service.Chat.ChatError
import mom.social.socialmom.Service.Chat.ChatManager
import mom.social.socialmom.Service.Chat.ChatSystem
import mom.social.socialmom.TestBackend
import mom.social.socialmom.Utilities.DiagnosticLevel
import mom.social.socialmom.Utilities.DiagnosticScope
import mom.social.socialmom.Utilities.DiagnosticsService
import org.joda.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChatConnectionTest {
    /**
     * Subscribes at once and returns a thunk that waits for the result, so several invocations can
     * be in flight before any is read; an error result is rethrown as AssertionError, and any
     * other result is cast to T.
     */
    private fun <T> answer(single: Single<T>): () -> T {
        val result = AtomicReference<Any>()
        single.subscribe({ result.set(it) }, { result.set(it) })
        return {
            TestBackend.idleUntil { result.get() != null }
            @Suppress("UNCHECKED_CAST")
            (result.get() as? Throwable)?.let { throw AssertionError(it) } ?: result.get() as T
        }
    }

    /** Logs the app in as a new user; returns a second user's id. */
    private fun login(): String {
        TestBackend.connect()
        val server = TestBackend.server
        val n = System.nanoTime()
        // Distinct area codes keep the two phone numbers apart even though both take the same
        // nanoTime digits.
        val friendId = server.createUser("friend$n@example.com", "+1438" + (n % 10_000_000).toString().padStart(7, '0'), "Secret123", "Fay", "Friend", "female")
        server.createUser("chat$n@example.com", "+1450" + (n % 10_000_000).toString().padStart(7, '0'), "Secret123", "Cat", "Chat", "female")
        TestBackend.await(TestBackend.app.accountRepository.login("chat$n@example.com", null, "Secret123"))
        return friendId
    }

    @Test
    fun chatConnectsWithTheRefreshTokenAndAnswersInvocations() {
        val friendId = login()

        val chat = TestBackend.app.chatInterface
        // chatService must be non-null after resetConnection, or the next line's !! throws.
        chat.resetConnection()
        val service = chat.chatService!!
        TestBackend.idleUntil { service.isConnected }

        val group = answer(service.invoke(ChannelOperations.createGroupChannel(listOf(friendId), false, "Layers", null)))()
        // These two thunks are not called yet, so both invocations go out together; channels() is
        // called twice but reads the same stored result.
        val channels = answer(service.invoke(ChannelOperations.getGroupChannels(null, 20)))
        val unread = answer(service.invoke(UserOperations.getUnreadMessageCount()))
        assertEquals(0, unread().unreadMessageCount)
        assertEquals(listOf(group.channelId), channels().channels.map { it.channelId })
        // 2 participants: the logged-in creator plus the one friend.
        assertEquals(2, channels().channels[0].totalParticipantCount)
        chat.logout()
    }

    @Test
    fun anInvocationMadeOfflineIsSentOnConnectAnErrorAnswerFailsAtOnceAndAnUnansweredOneAfterOneRetry() {
        login()
        val cm = TestBackend.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The connection authenticates with the refresh token, not the access token.
        val headers = mapOf("Authorization" to "Bearer ${TestBackend.prefs().refreshToken}")
        val service = ChatManager(ChatConnection(ChatConnectionOptions(Duration(30000)), TestBackend.server.chatUrl(), headers, cm))
        assertFalse(service.isConnected)
        // The invocation is made while isConnected is false and must still be answered once the
        // connection opens.
        assertEquals(0, answer(service.invoke(UserOperations.getUnreadMessageCount()))().unreadMessageCount)
        val error = AtomicReference<Throwable>()
        service.invoke(ChannelOperations.getChannel("no-such-channel")).subscribe({}, { error.set(it) })
        TestBackend.idleUntil { error.get() != null }
        // An error reply must fail the Single with a ChatError carrying code 2, without waiting
        // for a timeout.
        assertEquals(2, (error.get() as ChatError).errorCode)
        service.dispose()

        // Nothing is expected to answer on this address, so the invocation stays unanswered.
        val offline = ChatManager(ChatConnection(ChatConnectionOptions(Duration(30000)), "ws://127.0.0.1:1/", headers, cm))
        val outcome = AtomicReference<Any>()
        offline.invoke(UserOperations.getUnreadMessageCount()).subscribe({ outcome.set(it) }, { outcome.set(it) })
        val looper = shadowOf(Looper.getMainLooper())
        // Main-looper time is advanced: at 6.1 s the call must still be pending, and after 6 s
        // more, 12.1 s in all, it must have failed with TimeoutException.
        looper.idleFor(java.time.Duration.ofMillis(6100))
        assertNull(outcome.get())
        looper.idleFor(java.time.Duration.ofSeconds(6))
        assertTrue(outcome.get() is TimeoutException)
        offline.dispose()
    }

    @Test
    fun theChatConnectsInTheForegroundAndDropsInTheBackground() {
        login()
        // WorkManager.initialize throws if WorkManager is already initialized, so runCatching lets
        // every test call it.
        runCatching { WorkManager.initialize(TestBackend.app, androidx.work.Configuration.Builder().build()) }
        val chat = TestBackend.app.chatInterface as ChatSystem
        // Casting to LifecycleRegistry lets the test send ON_START and ON_STOP to the process
        // lifecycle by hand.
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        TestBackend.idleUntil { chat.isConnected }
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        TestBackend.idleUntil { !chat.isConnected }
    }

    @Test
    fun reconnectBackoffDoublesUpTo120Seconds() {
        val logs = mutableListOf<String>()
        // Collects every message, so that the wait time can be read from the last log line.
        val logger = object : DiagnosticsService {
            override fun logMessage(message: String) { logs += message }
            override fun logMessage(message: String, level: DiagnosticLevel, scope: DiagnosticScope) { logs += message }
            override fun logObject(obj: Any) {}
            override fun logObject(obj: Any, level: DiagnosticLevel, scope: DiagnosticScope) {}
        }
        val cm = TestBackend.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val connection = ChatConnection(ChatConnectionOptions(Duration(30000)), "ws://127.0.0.1:1/", emptyMap(), cm, logger)
        // Reflection reaches the private reconnect counter, the timer and attemptReconnection.
        fun field(name: String) = ChatConnection::class.java.getDeclaredField(name).apply { isAccessible = true }
        val attempt = ChatConnection::class.java.getDeclaredMethod("attemptReconnection").apply { isAccessible = true }
        // Each n is written into reconnectionAttempts before one attempt. The expected waits 1, 2,
        // 4, 64, 120, 120 follow 2^n seconds capped at 120; for example, n = 7 gives 128, which is
        // cut to 120.
        val waits = listOf(0, 1, 2, 6, 7, 12).map { n ->
            field("reconnectionAttempts").setInt(connection, n)
            attempt.invoke(connection)
            (field("reconnectTimer").get(connection) as Timer).cancel()
            Regex("Waiting (\\d+) seconds").find(logs.last())!!.groupValues[1].toInt()
        }
        assertEquals(listOf(1, 2, 4, 64, 120, 120), waits)
        // The last attempt, started from 12, leaves 13, so each attempt adds one.
        assertEquals(13, field("reconnectionAttempts").getInt(connection))
        connection.dispose()
    }
}
