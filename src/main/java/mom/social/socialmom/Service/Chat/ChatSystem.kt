/*
 * Holds one ChatService at a time and rebuilds it from stored credentials. resetConnection
 * disposes the current service and requires both an account id and a refresh token. It then builds
 * a ChatConnection (with a 30000 ms ChatConnectionOptions duration) and a ChatManager using the
 * default configuration, and connects. connect reuses an existing service with a freshly read
 * bearer header, or falls back to resetConnection. logout disconnects, disposes and drops the
 * service. resetConnection and connect are @Synchronized on the instance; disconnect and logout
 * are not.
 */
package mom.social.socialmom.Service.Chat

import android.content.Context
import android.net.ConnectivityManager
import android.util.Log
import com.squareup.moshi.Moshi
import dagger.Reusable
import javax.inject.Inject
import mom.social.socialmom.Model.Chat.Channel
import mom.social.socialmom.SocialMomApplication
import mom.social.socialmom.Utilities.DiagnosticLevel
import mom.social.socialmom.Utilities.DiagnosticScope
import mom.social.socialmom.Utilities.Diagnostics
import mom.social.socialmom.Utilities.DiagnosticsService
import mom.social.socialmom.core.UserPreferences
import mom.social.socialmom.core.UserPreferencesImpl
import org.joda.time.Duration

@Reusable
class ChatSystem @Inject constructor(
        val userPreference: UserPreferences
): ChatInterface {
    override var chatService: ChatService? = null
    /**
     * Set true when credentials are missing and cleared once they are present; writable only
     * inside this class.
     */
    var hasConnectionError = false
        private set

    override var channelToOpen: Channel? = null
    override var leftGroupConversation: Boolean = false

    /**
     * Reports false while no service exists.
     */
    val isConnected: Boolean
        get() =  chatService?.isConnected ?: false

    override var disconnectOnBackground: Boolean = true

    private val connectionOptions = ChatConnectionOptions(Duration(30000))
    /**
     * One diagnostics instance for the chatSystem scope, passed to every connection and manager
     * built below.
     */
    private val logger: DiagnosticsService = Diagnostics(listOf(DiagnosticScope.chatSystem), DiagnosticLevel.none, DiagnosticLevel.warning, true)

    @Synchronized override fun resetConnection() {
         // The old service is disposed and cleared first, so a failed credential check leaves
         // chatService null.
         chatService?.dispose()

        chatService = null
        if (userPreference.accountId.isNullOrEmpty() || userPreference.refreshToken.isNullOrEmpty()) {
            hasConnectionError=true
            return
        }

        val cm = SocialMomApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        hasConnectionError=false
        // The !! cannot throw here, because the check above returns for a null or empty token.
        val token: String = userPreference.refreshToken!!


        Log.v("G_CHAT", " resetConnection refresh")
        val headers = hashMapOf("Authorization" to "Bearer $token")
        // If no chat API URL is stored, the method returns with chatService null and
        // hasConnectionError still false.
        val baseUrl = UserPreferencesImpl(SocialMomApplication.appContext, Moshi.Builder().build()).chatApiUrl ?: return
        val connection = ChatConnection(connectionOptions, baseUrl, headers, cm, logger)

        chatService = ChatManager(
                connection,
                ChatServiceConfiguration.defaultConfiguration,
                logger
        )

        chatService?.connect()
    }

    @Synchronized override fun connect() {
        val  chatService =  this.chatService
        if (chatService == null) {
            // @Synchronized takes the instance monitor, which is reentrant, so calling the other
            // synchronized method here does not block.
            resetConnection()
        } else {
            // The token is read again on each connect, so a reconnect sends the currently stored
            // token.
            val token: String? = userPreference.refreshToken

            val headers = hashMapOf("Authorization" to "Bearer $token")
            Log.v("G_CHAT", " connect refresh")
            chatService.connect(headers)
        }
    }

    override fun disconnect() {
        chatService?.disconnect()
    }

    override fun logout() {
        // Disconnects before disposing, then clears the reference so the next connect rebuilds
        // through resetConnection.
        chatService?.disconnect()
        chatService?.dispose()
        chatService = null
    }
}
