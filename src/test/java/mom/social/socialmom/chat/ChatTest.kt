/*
 * Drives the chat screens end to end under Robolectric against the test server's REST and chat
 * endpoints. It covers private and group conversations, message rows, meetups, the unread badge
 * and the conversation rate limit. The app is signed in by writing a session straight into the
 * preferences, while the other party is a Peer that speaks the chat protocol over its own
 * WebSocket and reads back what the server stored. Each screen is built from the intent the
 * previous screen started, and every wait goes through idleUntil, which runs the main looper until
 * a condition holds.
 */
package mom.social.socialmom.chat

import android.app.Activity
import android.content.Intent
import android.os.Looper
import java.time.Duration
import mom.social.socialmom.View.ViewHolder.Chat.OutgoingChatImageViewHolder
import mom.social.socialmom.feature.profile.ProfileActivity
import android.view.View
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import mom.social.socialmom.Model.Chat.ChannelOperations
import mom.social.socialmom.Model.Chat.ChannelTypes
import mom.social.socialmom.Model.Chat.ChatInvocation
import mom.social.socialmom.Model.Chat.ChatMessage
import mom.social.socialmom.Model.Chat.ChatMessageType
import mom.social.socialmom.Model.Chat.ChatParticipant
import mom.social.socialmom.Model.Chat.Encodable
import mom.social.socialmom.Model.Chat.GroupChannel
import mom.social.socialmom.Model.Chat.InboundNotification
import mom.social.socialmom.Model.Chat.MessageCreatedNotification
import mom.social.socialmom.Model.Chat.MessageDeletedNotification
import mom.social.socialmom.Model.Chat.OutboundNotification
import mom.social.socialmom.Model.Chat.TypingEvent
import mom.social.socialmom.Model.Chat.TypingNotification
import mom.social.socialmom.Model.Chat.UserJoinedNotification
import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.Service.Chat.ChatConnectionState
import mom.social.socialmom.Service.Chat.ChatService
import mom.social.socialmom.View.ViewHolder.Chat.ChatDateHeadingViewHolder
import mom.social.socialmom.View.ViewHolder.Chat.IncomingChatMessageBriefViewHolder
import mom.social.socialmom.View.ViewHolder.Chat.IncomingChatMessageViewHolder
import mom.social.socialmom.View.ViewHolder.Chat.OutgoingChatMessageBriefViewHolder
import mom.social.socialmom.View.ViewHolder.Chat.OutgoingChatMessageViewHolder
import mom.social.socialmom.ViewModel.Chat.ConversationViewModel
import org.joda.time.format.DateTimeFormat
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import mom.social.socialmom.R
import mom.social.socialmom.TestBackend
import mom.social.socialmom.TestBackend.idleUntil
import mom.social.socialmom.TestBackend.server
import mom.social.socialmom.core.data.account.ProfileVerificationStatus
import mom.social.socialmom.feature.Chat.ConversationActivity
import mom.social.socialmom.feature.Chat.PrivateConversationsFragment
import mom.social.socialmom.feature.MainActivity
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import mom.social.socialmom.feature.Chat.AddParticipantsActivity
import mom.social.socialmom.feature.Chat.ConfigureConversationActivity
import mom.social.socialmom.Service.Chat.ChatSystem
import androidx.appcompat.widget.Toolbar
import android.widget.Spinner
import androidx.viewpager2.widget.ViewPager2
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import mom.social.socialmom.feature.Chat.CreateMeetupActivity
import mom.social.socialmom.feature.Chat.MeetupsFragment
import mom.social.socialmom.feature.navigation.ChatContainerFragment
import org.joda.time.DateTime
import org.robolectric.shadows.ShadowDialog
import android.content.DialogInterface
import java.net.URI
import java.util.UUID
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class ChatTest {
    /** A second user talking to the stand-in chat server over its own socket. */
    class Peer(token: String) : WebSocketClient(URI(server.chatUrl()), mapOf("Authorization" to "Bearer $token")) {
        /**
         * Moshi decodes every JSON number as Double. That is why response ids are read as Double
         * and why counts are compared with 2.0.
         */
        private val json = Moshi.Builder().build().adapter<Map<String, Any?>>(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))
        /**
         * Source of invocation messageId values. incrementAndGet gives 1 to the first call and a
         * new id to each later one, so every reply can be matched to its call.
         */
        private val ids = AtomicInteger()
        /**
         * Futures of the calls still waiting, keyed by messageId. onMessage completes the matching
         * one, and a response with an unknown id is dropped.
         */
        private val replies = ConcurrentHashMap<Int, CompletableFuture<Map<String, Any?>>>()
        /**
         * Every inbound message whose class is neither management nor response, in arrival order.
         * The socket thread adds to it while the test thread reads it.
         */
        val notifications = CopyOnWriteArrayList<Map<String, Any?>>()
        /**
         * Completed by the first management message. The constructor waits on it before any call
         * can be sent.
         */
        private val ready = CompletableFuture<Unit>()
        /**
         * connect() returns before the handshake is done, so the constructor blocks up to five
         * seconds for the management message. If none arrives, get throws and the test fails while
         * building the Peer.
         */
        init { connect() ; ready.get(5, TimeUnit.SECONDS) }
        override fun onOpen(h: ServerHandshake?) {}
        override fun onClose(code: Int, reason: String?, remote: Boolean) {}
        override fun onError(ex: Exception?) {}
        override fun onMessage(text: String) {
            val m = json.fromJson(text)!!
            // Runs on the socket's own thread. The class field picks the route: management opens
            // the gate, response wakes the waiting call, and anything else is kept as a
            // notification.
            when (m["class"]) {
                "management" -> ready.complete(Unit)
                "response" -> replies[(m["messageId"] as Double).toInt()]?.complete(m)
                else -> notifications.add(m)
            }
        }
        @Suppress("UNCHECKED_CAST")
        fun call(method: String, vararg data: Pair<String, Any?>): Map<String, Any?> {
            val id = ids.incrementAndGet()
            // The future is registered before the message is sent, so a reply that arrives at once
            // still finds it.
            val f = CompletableFuture<Map<String, Any?>>().also { replies[id] = it }
            send(json.toJson(mapOf("class" to "invocation", "version" to 1, "method" to method, "messageId" to id, "data" to mapOf(*data))))
            // Blocks the test thread up to five seconds for the matching response.
            val r = f.get(5, TimeUnit.SECONDS)
            // Any reply whose isSuccessful is not true fails the test, with the whole reply as the
            // message.
            check(r["isSuccessful"] == true) { r.toString() }
            // Returns only the data object. If it is absent, the unchecked cast of null to a
            // non-null Map throws.
            return r["data"] as Map<String, Any?>
        }
        /**
         * A notification carries no messageId and gets no response, so nothing waits on it. Only
         * the channelId goes in its data.
         */
        fun notify(method: String, channelId: String) =
            send(json.toJson(mapOf("class" to "notification", "version" to 1, "method" to method, "data" to mapOf("channelId" to channelId))))
        /**
         * The texts of a channel's messages in the order the server returns them. The tests expect
         * newest first, e.g. ["hi there", "hello"] after replying to hello.
         */
        fun messages(channelId: String): List<String?> =
            (call("/channel/getMessages", "channelId" to channelId)["messages"] as List<Map<String, Any?>>).map { it["message"] as String? }
    }

    companion object {
        /**
         * Creates a server user with a unique email and a phone number ending in 1000 to 9999. It
         * returns her account id and her refresh token, which the tests pass to Peer as the bearer
         * token.
         */
        fun newUser(name: String): Pair<String, String> {
            val email = "$name-${UUID.randomUUID()}@example.com"
            val id = server.createUser(email, "+1514555${(1000..9999).random()}", "Passw0rd!", name, "Test", "female")
            return id to server.login(email, "Passw0rd!")["refreshToken"] as String
        }

        fun holderAt(list: RecyclerView, i: Int): RecyclerView.ViewHolder {
            // Waits until the adapter holds more than i items. TestBackend.holderAt only scrolls
            // and waits, so the position has to exist first.
            idleUntil { list.adapter!!.itemCount > i }
            return TestBackend.holderAt(list, i)
        }

        fun row(list: RecyclerView, prefix: String): RecyclerView.ViewHolder {
            // texts(list) sees only rows that are already laid out, so this first waits for any
            // such row to match. It then binds every position in turn and returns the first whose
            // texts start with prefix.
            idleUntil { texts(list).any { it.startsWith(prefix) } }
            return (0 until list.adapter!!.itemCount).map { holderAt(list, it) }.first { texts(it.itemView).any { t -> t.startsWith(prefix) } }
        }

        /**
         * The message of the latest AlertDialog. It is an empty string when no dialog has been
         * shown or the dialog has no message.
         */
        fun dialogText(): String = ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message?.toString() } ?: ""

        /**
         * Texts of every TextView under v, depth first, hidden ones included. Buttons and
         * EditTexts are TextViews, so their text counts too.
         */
        fun texts(v: View): List<String> = TestBackend.views(v).filterIsInstance<TextView>().map { it.text.toString() }.toList()

        /**
         * Searches this level's fragments first, then each fragment's children depth first.
         * Returns null when no fragment of class c exists anywhere.
         */
        fun find(fs: List<Fragment>, c: Class<*>): Fragment? =
            fs.firstOrNull { c.isInstance(it) } ?: fs.firstNotNullOfOrNull { find(it.childFragmentManager.fragments, c) }

        inline fun <reified F : Fragment> FragmentActivity.fragment(): F {
            var f: Fragment? = null
            // Fragments can be attached on a later looper pass, so the search repeats inside
            // idleUntil. f is captured through also once a match is found.
            idleUntil { find(supportFragmentManager.fragments, F::class.java)?.also { f = it } != null }
            return f as F
        }

        /** Starts the main screen, which connects the chat, as the app does after sign-in. */
        fun connected(): MainActivity =
            Robolectric.buildActivity(MainActivity::class.java).setup().get().also { main -> idleUntil { (main.chatInterface as ChatSystem).isConnected } }

        /**
         * Switching the bottom bar to the chats item shows the chat tab, where the tests later
         * look up PrivateConversationsFragment and MeetupsFragment.
         */
        fun openChatsTab(): MainActivity = connected().also { it.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.chats }
    }

    /**
     * Access token of the signed-in user, set by signIn. newFriend sends the relationship request
     * with it, so signIn must run before newFriend.
     */
    private var myToken = ""

    /** A new user who is already the signed-in user's friend. */
    private fun newFriend(me: String, name: String): Pair<String, String> {
        val email = "$name-${UUID.randomUUID()}@example.com"
        val id = server.createUser(email, "+1514555${(1000..9999).random()}", "Passw0rd!", name, "Test", "female")
        val session = server.login(email, "Passw0rd!")
        // The signed-in user invites the new one, and on the next line the new user invites back.
        // The two requests together are what make them friends.
        server.call(myToken, "POST", "v2/users/$me/relationships", mapOf("inviteeId" to id))
        server.call(session["accessToken"] as String, "POST", "v2/users/$id/relationships", mapOf("inviteeId" to me))
        // Returns the refresh token, as newUser does, so either user can back a Peer.
        return id to session["refreshToken"] as String
    }

    /** Signs the app in as a new verified user. */
    private fun signIn(name: String): String {
        val email = "$name-${UUID.randomUUID()}@example.com"
        val id = server.createUser(email, "+1514555${(1000..9999).random()}", "Passw0rd!", name, "Test", "female")
        val session = server.login(email, "Passw0rd!")
        // connect clears ApiSupport's cached Retrofit and points the app at the server. The fields
        // written after it make the app act as this user without going through its login screens.
        TestBackend.connect().apply {
            accountId = id
            accessToken = (session["accessToken"] as String).also { myToken = it }
            refreshToken = session["refreshToken"] as String
            // The token is treated as valid for one hour (3600_000 ms) from now.
            tokenExpiration = System.currentTimeMillis() + 3600_000
            profileConfigured = true
            profileVerification = ProfileVerificationStatus.valid
        }
        return id
    }

    @Test
    fun chatPrivatelyFromTheConversationList() {
        val me = signIn("ann")
        val (_, token) = newUser("bea")
        val friend = Peer(token)
        // The peer creates a distinct channel with the app user and posts the first message before
        // the app starts. The list therefore has to load both from the server.
        val channelId = friend.call("/channel/createGroupChannel", "participants" to listOf(me), "isDistinct" to true)["channelId"] as String
        friend.call("/message/createMessage", "channelId" to channelId, "messageType" to "text", "message" to "hello")

        val main = openChatsTab()
        val list = main.fragment<PrivateConversationsFragment>().requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Waits for exactly one conversation and a bound row 0, since texts only reaches laid-out
        // rows.
        idleUntil { list.adapter?.itemCount == 1 && list.findViewHolderForAdapterPosition(0) != null }
        assertTrue(texts(list).contains("hello"))
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        // Under Robolectric the row click only records the intent, so the conversation screen is
        // built from it by hand.
        val intent = shadowOf(main).nextStartedActivity
        val chat = Robolectric.buildActivity(ConversationActivity::class.java, intent).setup().get()
        val messages = chat.findViewById<RecyclerView>(R.id.conversationRecyclerView)
        idleUntil { texts(messages).contains("hello") }
        // The spaces around the text are expected to be trimmed: both the list and the server show
        // exactly "hi there".
        chat.findViewById<EditText>(R.id.messageEditText).setText("  hi there ")
        chat.findViewById<Button>(R.id.sendButton).performClick()
        idleUntil { texts(messages).contains("hi there") }
        idleUntil { friend.messages(channelId).contains("hi there") }
        // Newest first: the reply sits before the peer's opening message.
        assertEquals(listOf("hi there", "hello"), friend.messages(channelId))
        val mine = (0 until messages.adapter!!.itemCount).map { holderAt(messages, it) }.last { texts(it.itemView).contains("hi there") }
        // Clicking one's own message opens an options dialog. Item 0 deletes it, which the server
        // confirms when only "hello" is left.
        mine.itemView.performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        idleUntil { friend.messages(channelId) == listOf("hello") }
        friend.close()
    }

    @Test
    fun chatFromAProfileWithTypingReadReceiptsAnImageAndAResentMessage() {
        val me = signIn("lia")
        val (mae, token) = newUser("mae")
        val peer = Peer(token)
        // connected() starts MainActivity and waits until its ChatSystem reports a connection
        // before the profile opens.
        connected()
        val profile = Robolectric.buildActivity(ProfileActivity::class.java, Intent().putExtra("USER_ID", mae)).setup().get()
        idleUntil { profile.findViewById<TextView>(R.id.nameTextView).text.contains("mae") }
        profile.findViewById<View>(R.id.chat_button).performClick()
        val chat = Robolectric.buildActivity(ConversationActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
        // The title turns to the other user's name once the conversation is ready. The channel
        // made by the chat button is then the peer's only channel.
        idleUntil { chat.supportActionBar?.title?.toString() == "mae" }
        @Suppress("UNCHECKED_CAST")
        val channelId = (peer.call("/channels/getGroupChannels")["channels"] as List<Map<String, Any?>>).single()["channelId"] as String

        val edit = chat.findViewById<EditText>(R.id.messageEditText)
        edit.setText("Hi")
        // Only typing, without sending, has to reach the peer as a typing-began notification.
        idleUntil { peer.notifications.any { it["method"] == "/channel/typingBeganNotification" } }
        val strip = chat.findViewById<RecyclerView>(R.id.participantsRecyclerView)
        // The participant strip is expected to hold two rows, the signed-in user and mae.
        idleUntil { strip.adapter!!.itemCount == 2 }
        peer.notify("/channel/notifyTypingBegan", channelId)
        // After the peer's typing notification, the first strip row shows its typing indicator.
        idleUntil { holderAt(strip, 0).itemView.findViewById<View>(R.id.typingIndicatorView).visibility == View.VISIBLE }

        val ping = peer.call("/message/createMessage", "channelId" to channelId, "messageType" to "text", "message" to "ping")["messageId"]
        @Suppress("UNCHECKED_CAST")
        fun myLastRead() = (peer.call("/channel/getParticipants", "channelId" to channelId)["participants"] as List<Map<String, Any?>>)
            .single { (it["user"] as Map<String, Any?>)["accountId"] == me }["lastReadMessageId"]
        // A message arriving while the conversation is open should be marked read. The test waits
        // until the server's lastReadMessageId for the app user equals the new message's id.
        idleUntil { myLastRead() == ping }

        chat.findViewById<View>(R.id.attachImageButton).performClick()
        // Item 1 of the attach dialog starts an activity for result. receiveResult answers it with
        // a 40×30 PNG from the cache as the picked image.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        val photo = TestBackend.photo("photo.png", height = 30)
        shadowOf(chat).receiveResult(shadowOf(chat).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(photo))
        val messages = chat.findViewById<RecyclerView>(R.id.conversationRecyclerView)
        idleUntil { (0 until messages.adapter!!.itemCount).any { holderAt(messages, it) is OutgoingChatImageViewHolder } }
        @Suppress("UNCHECKED_CAST")
        val image = (peer.call("/channel/getMessages", "channelId" to channelId)["messages"] as List<Map<String, Any?>>).first()
        assertEquals("image", image["messageType"])
        assertTrue((image["imageUrl"] as String).startsWith(server.restUrl() + "media/"))

        // While mae is blocked, the next send fails and the last row shows the failed-status text.
        server.call(myToken, "POST", "v2/users/$me/blocklist", mapOf("accountId" to mae))
        edit.setText("still there?")
        chat.findViewById<Button>(R.id.sendButton).performClick()
        val failed = chat.getString(R.string.failedChatStatusMessage)
        fun last() = holderAt(messages, messages.adapter!!.itemCount - 1).itemView
        // Each round also moves the main looper clock forward one second, so delayed work posted
        // there gets to run.
        idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); texts(last()).contains(failed) }
        // After unblocking, tapping the failed row and choosing item 0 resends it. The peer then
        // sees it as newest, and the row loses the failed text.
        server.call(myToken, "DELETE", "v1/users/$me/blocklist/$mae", null)
        last().performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        idleUntil { peer.messages(channelId).first() == "still there?" }
        idleUntil { texts(last()).let { it.contains("still there?") && !it.contains(failed) } }
        peer.close()
    }

    /** Answers a conversation's loads from canned data; the test pushes the server's notifications. */
    private class CannedChat(private val answers: Map<String, Any>) : ChatService {
        /**
         * Notifications the test pushes here reach the app as inboundNotifications.
         */
        val notes = PublishSubject.create<InboundNotification>()
        /**
         * Never emits, so the screen sees no connection-state change.
         */
        override val connectionStatus: Observable<ChatConnectionState> = Observable.never()
        override val inboundNotifications: Observable<InboundNotification> = notes
        override val isConnected = true
        override fun connect(headers: Map<String, String>?) {}
        override fun disconnect() {}
        override fun dispose() {}
        @Suppress("UNCHECKED_CAST")
        override fun <P : Encodable, Result> invoke(invocation: ChatInvocation<P, Result>): Single<Result> =
            answers[invocation.method]?.let { Single.just(it as Result) } ?: Single.never()
        override fun <T : OutboundNotification> sendNotification(notification: T) {}
    }

    @Test
    fun rowsGetDateHeadingsAndBriefRunsNewMessagesCountAsUnreadAndATypistMovesToTheFront() {
        // The saved profile with id "me" is the signed-in user, so messages by me are expected in
        // outgoing rows.
        val me = UserProfile("me", firstName = "Me", userBadges = emptyList(), children = mutableListOf()).also { TestBackend.connect().saveUserProfile(it) }
        val (bea, cy) = UserProfile("bea", firstName = "Bea") to UserProfile("cy", firstName = "Cy")
        fun at(day: Int, h: Int, m: Int) = DateTime(2024, 3, day, h, m)
        fun msg(id: String, by: UserProfile, t: DateTime) = ChatMessage(id, ChatMessageType.text, "c1", by, t, null, id, null, null, null, null)
        // Day 1: a at 23:40 and b at 23:55. Day 2: c at 0:40, d at 0:50, e at 1:15 and f at 1:50.
        // Bea sends a, b and c; me sends d, e and f.
        val page = listOf(msg("a", bea, at(1, 23, 40)), msg("b", bea, at(1, 23, 55)), msg("c", bea, at(2, 0, 40)),
            msg("d", me, at(2, 0, 50)), msg("e", me, at(2, 1, 15)), msg("f", me, at(2, 1, 50)))
        // getMessages answers newest first (page.reversed()), yet the rows below are expected
        // oldest first.
        val canned = CannedChat(mapOf("/channel/getMessages" to ChannelOperations.GetMessagesResponse(page.reversed()),
            "/channel/getParticipants" to ChannelOperations.GetParticipantsResponse(listOf(me, bea, cy).map { ChatParticipant("c1", it, false, true, false, null, null) })))
        TestBackend.app.chatInterface.chatService = canned
        // With the service replaced and channelToOpen set, a ConversationActivity built without
        // extras loads c1 from the canned answers.
        TestBackend.app.chatInterface.channelToOpen = GroupChannel("c1", ChannelTypes.group, at(1, 0, 0), "Bea, Cy", null, true, emptyList(), 3, null, 0, emptyList(), false, false)
        val chat = Robolectric.buildActivity(ConversationActivity::class.java).setup().get()
        val list = chat.findViewById<RecyclerView>(R.id.conversationRecyclerView)
        // Headings come before a and c, where the day changes. b follows a from the same sender 15
        // minutes later and is brief. d changes sender and is full, e follows d after 25 minutes
        // and is brief, and f comes 35 minutes after e and is full again.
        assertEquals(listOf(ChatDateHeadingViewHolder::class, IncomingChatMessageViewHolder::class, IncomingChatMessageBriefViewHolder::class,
            ChatDateHeadingViewHolder::class, IncomingChatMessageViewHolder::class, OutgoingChatMessageViewHolder::class,
            OutgoingChatMessageBriefViewHolder::class, OutgoingChatMessageViewHolder::class), (0 until 8).map { holderAt(list, it)::class })
        // Row 3 is day 2's heading, formatted in Joda's medium date style.
        assertTrue(texts(holderAt(list, 3).itemView).contains(at(2, 0, 0).toString(DateTimeFormat.mediumDate())))

        // viewModel is private, so it is read by reflection.
        val vm = ConversationActivity::class.java.getDeclaredField("viewModel").apply { isAccessible = true }.get(chat) as ConversationViewModel
        // Records unreadMessageCount from each newMessages emission, in order.
        val unread = CopyOnWriteArrayList<Int>().also { counts -> vm.newMessages.subscribe { counts.add(it.unreadMessageCount) } }
        canned.notes.onNext(MessageCreatedNotification("g", ChatMessageType.text, "c1", bea, at(2, 2, 0), null, "g", null, null, null, null))
        canned.notes.onNext(MessageDeletedNotification("c1", "g"))
        // Bea's new message raises the count to 1, and deleting it brings the count back to 0.
        idleUntil { unread == listOf(1, 0) }

        canned.notes.onNext(TypingNotification(TypingEvent.typingBegan, "c1", cy))
        canned.notes.onNext(UserJoinedNotification("c1", ChannelTypes.group, bea))
        // Once cy starts typing and bea rejoins, the participant keys are expected in the order
        // cy, me, bea.
        idleUntil { vm.participants.blockingFirst().map { it.key } == listOf("cy", "me", "bea") }
    }

    @Suppress("UNCHECKED_CAST")
    private fun members(peer: Peer, channelId: String): List<String> =
        (peer.call("/channel/getParticipants", "channelId" to channelId)["participants"] as List<Map<String, Any?>>)
            .map { (it["user"] as Map<String, Any?>)["accountId"] as String }

    @Test
    fun startAndManageAGroupConversation() {
        val me = signIn("cat")
        val (dee, deeToken) = newFriend(me, "dee")
        val (eve, _) = newFriend(me, "eve")
        val deePeer = Peer(deeToken)
        val main = openChatsTab()
        val fragment = main.fragment<PrivateConversationsFragment>()
        fragment.requireView().findViewById<View>(R.id.newConversationButton).performClick()

        val add = Robolectric.buildActivity(AddParticipantsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val invitees = add.findViewById<RecyclerView>(R.id.recyclerView)
        // Pressing done with nobody chosen shows the friends-required message and starts nothing.
        shadowOf(add).clickMenuItem(R.id.doneAddingParticipantsMenuOption)
        assertEquals(add.getString(R.string.friendsRequiredForConversation), dialogText())
        row(invitees, "dee").itemView.performClick()
        shadowOf(add).clickMenuItem(R.id.doneAddingParticipantsMenuOption)
        // The screen finishes only after the channel exists. Its started intent then carries the
        // new channel id under CHANNEL_ID_KEY.
        idleUntil { add.isFinishing }
        val open = shadowOf(add).nextStartedActivity
        val channelId = open.getStringExtra("CHANNEL_ID_KEY")!!
        assertEquals(setOf(me, dee), members(deePeer, channelId).toSet())

        val chat = Robolectric.buildActivity(ConversationActivity::class.java, open).setup().get()
        idleUntil { chat.supportActionBar?.title?.startsWith("dee") == true }
        // Tapping the toolbar opens the conversation settings screen.
        chat.findViewById<Toolbar>(R.id.toolbar).performClick()
        val configure = Robolectric.buildActivity(ConfigureConversationActivity::class.java, shadowOf(chat).nextStartedActivity).setup().get()
        val rows = configure.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits for the settings list's eight rows. A click on row 2 opens the invite screen.
        idleUntil { rows.adapter!!.itemCount == 8 }
        holderAt(rows, 2).itemView.performClick()
        val invite = Robolectric.buildActivity(AddParticipantsActivity::class.java, shadowOf(configure).nextStartedActivity).setup().get()
        val people = invite.findViewById<RecyclerView>(R.id.recyclerView)
        row(people, "eve").itemView.performClick()
        shadowOf(invite).clickMenuItem(R.id.doneAddingParticipantsMenuOption)
        idleUntil { invite.isFinishing }
        assertEquals(setOf(me, dee, eve), members(deePeer, channelId).toSet())

        // A fresh settings screen built without an intent. Once eve has joined, it is expected to
        // show nine rows, one more than before.
        Robolectric.buildActivity(ConfigureConversationActivity::class.java).setup().get().let { again ->
            val list = again.findViewById<RecyclerView>(R.id.recyclerView)
            idleUntil { list.adapter!!.itemCount == 9 }
            (3..5).map { holderAt(list, it) }.first { texts(it.itemView).any { t -> t.startsWith("eve") } }.itemView.findViewById<View>(R.id.moreOptionsIcon).performClick()
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idleUntil { members(deePeer, channelId).toSet() == setOf(me, dee) }
            // The row second from the end leaves the conversation. The screen finishes, and only
            // dee is left in the channel.
            holderAt(list, list.adapter!!.itemCount - 2).itemView.performClick()
            idleUntil { again.isFinishing }
            assertEquals(listOf(dee), members(deePeer, channelId))
        }
        deePeer.close()
    }

    @Suppress("UNCHECKED_CAST")
    private fun meetups(peer: Peer): Map<String, Map<String, Any?>> =
        (peer.call("/channels/getMeetupChannels", "languages" to listOf("en", "fr"))["channels"] as List<Map<String, Any?>>).associateBy { it["name"] as String }

    @Test
    fun browseJoinRemindAndCreateMeetups() {
        val me = signIn("gil")
        val (_, token) = newUser("fay")
        val fay = Peer(token)
        val soon = DateTime.now().plusHours(2)
        // One meetup starts now and one in two hours, in different languages, so both states can
        // be checked.
        val started = fay.call("/channel/createMeetupChannel", "language" to "en", "startTime" to DateTime.now().toString(), "name" to "Coffee now")["channelId"] as String
        fay.call("/channel/createMeetupChannel", "language" to "fr", "startTime" to soon.toString(), "name" to "Later chat")

        val main = openChatsTab()
        // Page 1 of the chat pager holds MeetupsFragment.
        main.fragment<ChatContainerFragment>().requireView().findViewById<ViewPager2>(R.id.view_pager).currentItem = 1
        val fragment = main.fragment<MeetupsFragment>()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { texts(list).containsAll(listOf("Coffee now", "Later chat")) }
        val rows = (0 until list.adapter!!.itemCount).map { holderAt(list, it) }
        val later = rows.first { texts(it.itemView).contains("Later chat") }.itemView
        later.performClick()
        val waiting = Robolectric.buildActivity(ConversationActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val empty = waiting.findViewById<TextView>(R.id.emptyConversationTextView)
        // Opening a meetup that has not started shows the not-started text in the empty view.
        idleUntil { empty.text.toString() == waiting.getString(R.string.meetupNotStartedMessage) }
        waiting.finish()

        // later is a row view captured earlier. Its reminder button opens a dialog, and picking
        // period 2 and setting the reminder registers the user, raising the server count to 2.0.
        later.findViewById<View>(R.id.reminderTextButton).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<Spinner>(R.id.reminderPeriodSpinner).setSelection(2)
        // A condition that is already true still runs one looper pass, letting the spinner
        // selection take effect.
        idleUntil { true }
        dialog.findViewById<View>(R.id.setReminderButton).performClick()
        idleUntil { meetups(fay)["Later chat"]!!["registeredUserCount"] == 2.0 }

        rows.first { texts(it.itemView).contains("Coffee now") }.itemView.performClick()
        Robolectric.buildActivity(ConversationActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        // Opening a meetup that has already started joins the user to its channel.
        idleUntil { members(fay, started).contains(me) }

        fragment.requireView().findViewById<View>(R.id.newMeetupButton).performClick()
        val create = Robolectric.buildActivity(CreateMeetupActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val name = create.findViewById<EditText>(R.id.meetupNameEditText).text.toString()
        assertEquals(create.getString(R.string.defaultMeetupName, TestBackend.prefs().userProfile.firstName), name)
        create.findViewById<View>(R.id.createMeetupButton).performClick()
        // The first attempt with the default time shows the no-past-meetups message. The date and
        // time are then set through the pickers' listeners.
        assertEquals(create.getString(R.string.noPastMeetupsMessage), dialogText())
        create.findViewById<View>(R.id.changeMeetupTimeButton).performClick()
        idleUntil { true }
        val tomorrow = DateTime.now().plusDays(1)
        (create.supportFragmentManager.findFragmentByTag("DatePickerDialog") as DatePickerDialog).let {
            // Joda months run 1 to 12 while the picker takes 0 to 11, hence the minus one.
            it.onDateSetListener.onDateSet(it, tomorrow.year, tomorrow.monthOfYear - 1, tomorrow.dayOfMonth)
        }
        idleUntil { true }
        (create.supportFragmentManager.findFragmentByTag("TimePickerDialog") as TimePickerDialog).let { it.onTimeSetListener.onTimeSet(it, 12, 0, 0) }
        create.findViewById<View>(R.id.createMeetupButton).performClick()
        idleUntil { create.isFinishing }
        // The new meetup is expected to be stored under "en".
        assertEquals("en", meetups(fay)[name]!!["language"])
        fay.close()
    }

    @Test
    fun unreadBadgeFollowsMessagesCreatedAndDeleted() {
        val me = signIn("hal")
        val (_, token) = newUser("ida")
        val ida = Peer(token)
        val channelId = ida.call("/channel/createGroupChannel", "participants" to listOf(me), "isDistinct" to true)["channelId"] as String
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val nav = main.findViewById<BottomNavigationView>(R.id.bottom_nav)
        // Waits for the chat connection before the peer posts, so the app receives the message
        // notification.
        idleUntil { (main.chatInterface as ChatSystem).isConnected }
        val id = ida.call("/message/createMessage", "channelId" to channelId, "messageType" to "text", "message" to "psst")["messageId"]
        idleUntil { nav.getBadge(R.id.chats) != null }
        // Deleting the only unread message is expected to remove the chats badge.
        ida.call("/message/deleteMessage", "messageId" to id)
        idleUntil { nav.getBadge(R.id.chats) == null }
        ida.close()
    }

    @Test
    fun afterAConversationANewOneHitsTheRateLimit() {
        val me = signIn("joy")
        val (kim, _) = newFriend(me, "kim")
        // A Peer authorized with the signed-in user's own refresh token, so the channels below are
        // created as her.
        val self = Peer(TestBackend.prefs().refreshToken!!)
        // Twenty non-distinct channels with kim fill the user's quota before the app is used.
        repeat(20) { self.call("/channel/createGroupChannel", "participants" to listOf(kim), "isDistinct" to false) }
        val main = openChatsTab()
        val fragment = main.fragment<PrivateConversationsFragment>()
        holderAt(fragment.requireView().findViewById(R.id.recyclerView), 0).itemView.performClick()
        // The first conversation is opened, then taken through finish, pause, stop and destroy
        // before a new one is started.
        Robolectric.buildActivity(ConversationActivity::class.java, shadowOf(main).nextStartedActivity).setup().apply { get().finish() }.pause().stop().destroy()
        fragment.requireView().findViewById<View>(R.id.newConversationButton).performClick()
        val add = Robolectric.buildActivity(AddParticipantsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        row(add.findViewById(R.id.recyclerView), "kim").itemView.performClick()
        shadowOf(add).clickMenuItem(R.id.doneAddingParticipantsMenuOption)
        // One more conversation is refused, and the app shows the rate-limit message in a dialog.
        idleUntil { dialogText() == add.getString(R.string.chatRateLimitExceeded) }
        self.close()
    }
}
