/*
 * Turns a raw chat connection into request/response calls and a stream of typed notifications,
 * exchanging JSON envelopes through one shared Moshi instance. invoke tags each outbound call with
 * a new message id, records the encoded message and its Single emitter in pendingInvocations, and
 * sends it. onResponse later looks up the emitter by id, decodes the data according to the method
 * string and completes it. dispatchNotification decodes server notifications and republishes them
 * on a subject. The pending map is shared by invoke, onResponse, disconnect and the connect
 * subscription, which resends every recorded message each time the connection reports connected.
 */
package mom.social.socialmom.Service.Chat

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import mom.social.socialmom.Model.Chat.AnyChannel
import mom.social.socialmom.Model.Chat.ChannelOperations
import mom.social.socialmom.Model.Chat.ChatInvocation
import mom.social.socialmom.Model.Chat.ChatMessage
import mom.social.socialmom.Model.Chat.Encodable
import mom.social.socialmom.Model.Chat.EventChannel
import mom.social.socialmom.Model.Chat.GroupChannel
import mom.social.socialmom.Model.Chat.InboundNotification
import mom.social.socialmom.Model.Chat.MeetupChannel
import mom.social.socialmom.Model.Chat.MessageCreatedNotification
import mom.social.socialmom.Model.Chat.MessageDeletedNotification
import mom.social.socialmom.Model.Chat.MessageModifiedNotification
import mom.social.socialmom.Model.Chat.OutboundNotification
import mom.social.socialmom.Model.Chat.ParticipantRemovedNotification
import mom.social.socialmom.Model.Chat.ParticipantsInvitedNotification
import mom.social.socialmom.Model.Chat.TypingBeganNotification
import mom.social.socialmom.Model.Chat.TypingEndedNotification
import mom.social.socialmom.Model.Chat.TypingEvent
import mom.social.socialmom.Model.Chat.TypingNotification
import mom.social.socialmom.Model.Chat.UserJoinedNotification
import mom.social.socialmom.Model.Chat.UserLeftNotification
import mom.social.socialmom.Model.Chat.UserOperations
import mom.social.socialmom.Model.Chat.UserStatusModifiedNotification
import mom.social.socialmom.Model.Profile.Badge
import mom.social.socialmom.Utilities.DiagnosticLevel
import mom.social.socialmom.Utilities.DiagnosticScope
import mom.social.socialmom.Utilities.DiagnosticsService
import mom.social.socialmom.core.platform.adapter.BadgeAdapter
import mom.social.socialmom.core.platform.adapter.DateTimeAdapter
import mom.social.socialmom.core.platform.adapter.SkipNotFoundEnumInEnumListAdapter
import org.joda.time.Duration
import java.util.concurrent.TimeUnit

/**
 * The configuration is read only in init, for the timeout and retry count; with a null logger
 * every diagnostic below is skipped.
 */
class ChatManager(private val connection: ChatConnection,
                           configuration: ChatServiceConfiguration = ChatServiceConfiguration.defaultConfiguration,
                           private val logger: DiagnosticsService? = null
) : ChatService {

    /**
     * Assigned in init straight from the connection's own status stream.
     */
    override val connectionStatus: Observable<ChatConnectionState>

    override val isConnected: Boolean
        get() = connection.isConnected

    /**
     * hide() keeps callers from pushing into the subject; being a PublishSubject, a subscriber
     * sees only notifications dispatched after it subscribes.
     */
    override val inboundNotifications: Observable<InboundNotification>
        get() = notificationsSubject.hide()

    /**
     * disconnect runs first so pending entries are dropped before the init subscriptions are
     * cleared; after this no response or notification is processed.
     */
    override fun dispose() {
        disconnect()
        compositeDisposable.clear()
    }

    override fun connect(headers: Map<String, String>?) {
        // Headers are not passed on to the connection.
        connection.connect()
    }

    /**
     * Clearing drops the stored emitters without signalling them, so a Single still subscribed
     * ends through its timeout, and a response arriving afterwards finds no entry and is only
     * logged.
     */
    override fun disconnect() {
        pendingInvocations.clear()
        connection.disconnect()
    }

    /**
     * If the connection is not up, the message is still recorded in pendingInvocations, so the
     * connected subscription in init sends it again once the connection reports connected.
     */
    override fun <P : Encodable, Result> invoke(invocation: ChatInvocation<P, Result>): Single<Result> {
        if (!connection.isConnected) {
            connection.connect()
        }

        // The id is taken when invoke is called, not on subscription, so every retry of this call
        // reuses it; for example the first call gets 1 and the second 2. Past Int.MAX_VALUE the
        // Int increment wraps to a negative value.
        messageId += 1
        val newMessageId = messageId

        // This block runs on each subscription, including each resubscription by retry, so the
        // payload is encoded and sent again each time and the map entry is overwritten with the
        // newest emitter.
        val wrappedObserver = Single.create<Result> {

            val payloadData = invocation.parameters.encode(moshi)
            val invocationMessage = OutboundMessage(
                messageClass = MessageClass.invocation,
                version = invocation.version,
                method = invocation.method,
                messageId = newMessageId,
                data = payloadData)

            val invocationMessageEncoded = moshi.adapter(OutboundMessage::class.java).toJson(invocationMessage)

            // The entry is stored before sending so a response can be matched whenever it arrives
            // and so a reconnect can resend the message.
            pendingInvocations[newMessageId] = PendingInvocation<Result>(invocationMessageEncoded, it)

            connection.sendMessage(invocationMessageEncoded)

        }.doOnDispose {

            // timeout disposes its upstream when it fires, so this also runs on a timeout; a late
            // response then finds no entry.
            pendingInvocations.remove(newMessageId)
        }

        // retry resubscribes on any error, including error responses failed in onResponse, not
        // only timeouts. Example: a timeout of 10 s with a retry count of 2 allows three sends and
        // about 30 s before the TimeoutException reaches the caller.
        return wrappedObserver
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(invocationTimeout.millis, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .retry(invocationRetryCount.toLong())
    }
    /**
     * Notifications carry no message id and are not recorded, so no response is awaited and
     * nothing is resent on reconnect; they are sent at once whether or not the connection is up.
     */
    override fun <T : OutboundNotification> sendNotification(notification: T) {
        val data = notification.encode(moshi)
        val envelope = OutboundMessage(
                messageClass = MessageClass.notification,
                version = notification.version,
                method = notification.notificationName,
                messageId = null,
                data = data)

        val message = moshi.adapter(OutboundMessage::class.java).toJson(envelope)

        connection.sendMessage(message)
    }

    /**
     * Both values are fixed at construction from the configuration.
     */
    private val invocationTimeout: Duration
    private val invocationRetryCount: Int

    /**
     * Used for encoding payloads and envelopes and for decoding every inbound response and
     * notification; a List of Badge is read through SkipNotFoundEnumInEnumListAdapter rather than
     * the default list handling.
     */
    private val moshi = Moshi.Builder()
            .add(BadgeAdapter())
            .add(Types.newParameterizedType(List::class.java, Badge::class.java), SkipNotFoundEnumInEnumListAdapter(Badge::class.java))
            .add(DateTimeAdapter())
            .build()

    private val compositeDisposable: CompositeDisposable
    private val notificationsSubject: PublishSubject<InboundNotification>

    /**
     * Last id handed out; 0 means no invocation yet.
     */
    private var messageId: Int = 0
    /**
     * Keyed by message id; the star projection lets calls with different result types share one
     * map, and onResponse casts the emitter back.
     */
    private var pendingInvocations = hashMapOf<Int, PendingInvocation<*>>()

    /**
     * Kotlin runs initializers in source order, so moshi, messageId and pendingInvocations above
     * are already set when these subscriptions start; moving this block above them would leave
     * them unset if the connection emits while subscribing.
     */
    init {
        invocationTimeout = configuration.invocationTimeout
        invocationRetryCount = configuration.invocationRetryCount
        connectionStatus = connection.connectionStatus
        notificationsSubject = PublishSubject.create<InboundNotification>()
        compositeDisposable = CompositeDisposable()

        // NOTE: Send all the pending invocations when connected.
        compositeDisposable.add(connection.connectionStatus
                .filter { it == ChatConnectionState.connected }
                .subscribe { _ ->
                    for (pending in pendingInvocations.values) {
                        // Every recorded message is sent on every connected event, including ones
                        // already sent, so the server can receive the same id twice; the first
                        // response removes the entry and a second is logged as unmatched.
                        connection.sendMessage(pending.message)
                    }
                })

        // Responses and notifications use two separate filtered subscriptions; messages of any
        // other class are ignored.
        compositeDisposable.add(connection.inboundMessages
                .filter { it.messageClass == MessageClass.response }
                .subscribe { onResponse(it) })
        compositeDisposable.add(connection.inboundMessages
                .filter { it.messageClass == MessageClass.notification }
                .subscribe { dispatchNotification(it) })
    }

    /**
     * Matches a response to its emitter by id and completes it with a type chosen by the method
     * string, or with Unit for methods whose data is not read. The emitter's real result type is
     * erased, so if a caller's Result differs from the decoded type, the mismatch surfaces as a
     * ClassCastException in the subscriber, not here.
     */
    private fun onResponse(message: InboundMessage) {

        @Suppress("UNCHECKED_CAST")
        val observer = pendingInvocations[message.messageId]?.observer as SingleEmitter<Any>?

        if (observer == null) {
            logger?.logMessage("No pending invocations were found for the given messageId.", DiagnosticLevel.error, DiagnosticScope.chatSystem)
            return
        }

        // The entry is removed before the method is matched. An error response without data is
        // failed here; a branch that returns after failed validation with no error given leaves
        // the emitter unsignalled, so that Single ends only through the timeout and retry path.
        pendingInvocations.remove(message.messageId)

        val error = message.error
        // An error that comes with data falls through to method decoding, and the error is then
        // not reported.
        if (message.data == null && error != null) {
            observer.onError(error)
            return
        }

        // Decode failures, including the !! when fromJson returns null for a JSON null body, are
        // caught below and fail the caller.
        try {
        when (message.method) {
            "/channel/createMeetupChannelResponse" -> {
                if (!validateResponseData(message)) return

                val response = moshi.adapter(MeetupChannel::class.java).fromJson(message.data)!!
                observer.onSuccess(response)
            }
            "/channels/getChannelResponse" -> {
                if (!validateResponseData(message)) return

                val response = moshi.adapter(AnyChannel::class.java).fromJson(message.data)!!
                observer.onSuccess(response)
            }
            "/channels/getMeetupChannelsResponse" -> {
                if (!validateResponseData(message)) return

                // Both meetup channel list methods decode into the same response type.
                val response = moshi.adapter(ChannelOperations.GetMeetupChannelsResponse::class.java).fromJson(message.data)!!
                observer.onSuccess(response)
            }
            "/channel/getMessagesResponse" -> {
                if (!validateResponseData(message)) return

                val response = moshi.adapter(ChannelOperations.GetMessagesResponse::class.java).fromJson(message.data)!!
                observer.onSuccess(response)
            }
            "/channel/joinChannelResponse" -> {
                // Join, leave, role, reminder, delete and report responses succeed with Unit
                // without checking data.
                observer.onSuccess(Unit)
            }
            "/channel/leaveChannelResponse" -> {
                observer.onSuccess(Unit)
            }
            "/channels/getOrganizerMeetupChannelsResponse" -> {
                if (!validateResponseData(message)) return

                val response = moshi.adapter(ChannelOperations.GetMeetupChannelsResponse::class.java).fromJson(message.data)!!
                observer.onSuccess(response)
            }
            "/channel/modifyMeetupTimeResponse" -> {
                if (!validateResponseData(message)) return

                val response = moshi.adapter(MeetupChannel::class.java).fromJson(message.data)!!
                observer.onSuccess(response)
            }
            "/channel/modifyParticipantRoleResponse" -> {
                observer.onSuccess(Unit)
            }
            "/channel/setMeetupReminderResponse" -> {
                observer.onSuccess(Unit)
            }
            "/message/createMessageResponse",
            "/message/modifyMessageResponse" -> {
                if (!validateResponseData(message)) return

                // Creating and modifying a message both decode a single ChatMessage.
                val response = moshi.adapter(ChatMessage::class.java).fromJson(message.data)!!
                observer.onSuccess(response)
            }
            "/message/deleteMessageResponse" -> {
                observer.onSuccess(Unit)
            }
            "/channels/getOpenChannelsResponse" -> {
                if (!validateResponseData(message)) return

                val response = moshi.adapter(ChannelOperations.GetOpenChannelsResponse::class.java).fromJson(message.data)!!
                observer.onSuccess(response)
            }
            "/channel/reportChannelResponse" -> {
                observer.onSuccess(Unit)
            }
            "/channels/getGroupChannelsResponse" -> {
                if (!validateResponseData(message)) return

                val response = moshi.adapter(ChannelOperations.GetGroupChannelsResponse::class.java).fromJson(message.data)!!
                observer.onSuccess(response)
            }
            "/channel/getParticipantsResponse" -> {
                if (!validateResponseData(message)) return

                val response = moshi.adapter(ChannelOperations.GetParticipantsResponse::class.java).fromJson(message.data)!!
                observer.onSuccess(response)
            }
            "/user/getOnlineFriendsResponse" -> {
                if (!validateResponseData(message)) return

                val response = moshi.adapter(UserOperations.GetOnlineFriendsResponse::class.java).fromJson(message.data)!!
                observer.onSuccess(response)
            }
            "/user/getUnreadMessageCountResponse" -> {
                if (!validateResponseData(message)) return

                val response = moshi.adapter(UserOperations.GetUnreadMessageCountResponse::class.java).fromJson(message.data)!!
                observer.onSuccess(response)
            }
            "/channel/inviteParticipantsResponse",
            "/channel/removeParticipantResponse" -> {
                if (!validateResponseData(message)) return

                // Inviting and removing participants both decode into WrappedChannelResponse.
                val response = moshi.adapter(ChannelOperations.WrappedChannelResponse::class.java).fromJson(message.data)!!
                observer.onSuccess(response)

            }
            "/channel/modifyChannelResponse" -> {
                if (!validateResponseData(message)) return

                val response = moshi.adapter(AnyChannel::class.java).fromJson(message.data)!!
                observer.onSuccess(response)
            }
            "/channel/createEventChannelResponse" -> {
                if (!validateResponseData(message)) return

                val response = moshi.adapter(EventChannel::class.java).fromJson(message.data)!!
                observer.onSuccess(response)
            }
            "/channel/createGroupChannelResponse" -> {
                // Error responses without data are already failed above. If the error is also
                // missing, the !! below throws and the catch fails the caller.
                if (!validateResponseData(message)) {
                    observer.onError(message.error!!)
                    return
                }

                val response = moshi.adapter(GroupChannel::class.java).fromJson(message.data)!!
                observer.onSuccess(response)
            }
            else -> observer.onError(IllegalStateException("Unexpected response method: ${message.method}"))
        }
        } catch (e: Exception) {
            // A failed call, like any error here, is resubscribed by retry in invoke and the
            // invocation is sent again.
            observer.onError(e)
        }
    }

    /**
     * Only a null body counts as missing; this logs but never signals, so each caller decides
     * whether to fail the emitter.
     */
    private fun validateResponseData(message: InboundMessage): Boolean {
        if (message.data == null) {
            logger?.logMessage("Missing response data for invocation response: ${message.method}", DiagnosticLevel.error, DiagnosticScope.chatSystem)
            return false
        }

        return true
    }

    /**
     * Decodes a notification by method and publishes it; notifications without data, and methods
     * with no branch below, are dropped without reaching subscribers, and only the former are
     * logged.
     */
    private fun dispatchNotification(message: InboundMessage) {
        if (message.data == null) {
            logger?.logMessage("Missing response data for notification: ${message.method}", DiagnosticLevel.error, DiagnosticScope.chatSystem)
            return
        }

        // try to parse the message payload into a known type
        var result: InboundNotification? = null
        try {
            // Branches without !! let a JSON null body leave result null, so nothing is emitted;
            // the two typing branches use !!, which throws and is logged below instead.
            when (message.method) {
                "/channel/userLeftNotification" -> {
                    val payload = moshi.adapter(UserLeftNotification::class.java).fromJson(message.data)
                    result = payload
                }
                "/channel/participantRemovedNotification" -> {
                    val payload = moshi.adapter(ParticipantRemovedNotification::class.java).fromJson(message.data)
                    result = payload
                }
                "/message/messageDeletedNotification" -> {
                    val payload = moshi.adapter(MessageDeletedNotification::class.java).fromJson(message.data)
                    result = payload
                }
                "/user/userStatusModifiedNotification" -> {
                    val payload = moshi.adapter(UserStatusModifiedNotification::class.java).fromJson(message.data)
                    result =  payload
                }
                "/channel/userJoinedNotification" -> {
                    val payload = moshi.adapter(UserJoinedNotification::class.java).fromJson(message.data)
                    result =  payload
                }
                "/channel/typingBeganNotification" -> {
                    val payload = moshi.adapter(TypingBeganNotification::class.java).fromJson(message.data)!!
                    // Typing began and ended are merged into one TypingNotification told apart by
                    // typingEvent, so subscribers handle a single type.
                    result = TypingNotification(
                            typingEvent = TypingEvent.typingBegan,
                            channelId = payload.channelId,
                            user = payload.user)
                }
                "/message/messageCreatedNotification" -> {
                    val payload = moshi.adapter(MessageCreatedNotification::class.java).fromJson(message.data)
                    result =  payload
                }
                "/channel/typingEndedNotification" -> {
                    val payload = moshi.adapter(TypingEndedNotification::class.java).fromJson(message.data)!!
                    result = TypingNotification(
                            typingEvent = TypingEvent.typingEnded,
                            channelId = payload.channelId,
                            user = payload.user)
                }
                "/channel/participantsInvitedNotification" -> {
                    val payload = moshi.adapter(ParticipantsInvitedNotification::class.java).fromJson(message.data)
                    result = payload
                }
                "/message/messageModifiedNotification" -> {
                    val payload = moshi.adapter(MessageModifiedNotification::class.java).fromJson(message.data)
                    result =  payload
                }
            }

            // Dispatch the parsed payload
            if (result != null) {
                notificationsSubject.onNext(result)
            }
        }
        catch (e: Exception) {
            // Parse failures are only logged; nothing is emitted for that message.
            logger?.logMessage("Invalid payload data for notification: ${message.method}", DiagnosticLevel.error, DiagnosticScope.chatSystem)
        }

    }

    /**
     * Keeps the encoded JSON so the connected subscription can resend it, together with the
     * emitter that onResponse completes.
     */
    private class PendingInvocation<T>(val message: String, val observer: SingleEmitter<T>)
}
