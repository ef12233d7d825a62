/*
 * Checks end to end, under Robolectric, that a supermom session can delete a message another user
 * posted in a meetup channel. The other user acts only through backend calls on a ChatTest.Peer.
 * The app side is driven through the chats tab of MainActivity, the meetups page of the
 * container's pager, and the ConversationActivity that a meetup row starts. The deletion is
 * confirmed twice: on the server, as the peer sees the channel, and in the conversation list on
 * screen.
 */
package mom.social.socialmom.chat

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import mom.social.socialmom.R
import mom.social.socialmom.TestBackend.idleUntil
import mom.social.socialmom.chat.ChatTest.Companion.fragment
import mom.social.socialmom.chat.ChatTest.Companion.holderAt
import mom.social.socialmom.chat.ChatTest.Companion.openChatsTab
import mom.social.socialmom.chat.ChatTest.Companion.row
import mom.social.socialmom.chat.ChatTest.Companion.texts
import mom.social.socialmom.feature.Chat.ConversationActivity
import mom.social.socialmom.feature.Chat.MeetupsFragment
import mom.social.socialmom.feature.navigation.ChatContainerFragment
import mom.social.socialmom.supermom.Session
import org.joda.time.DateTime
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class MeetupModerationTest {
    @Test
    fun aSupermomDeletesAnotherMomsMessageInAMeetup() {
        // Runs before any screen is built, so every activity opened below uses the supermom
        // session.
        Session.supermom()
        val pia = ChatTest.Peer(ChatTest.newUser("pia").second)
        // The peer creates the meetup. The channelId from the response keys every later call, and
        // the name is the text the row lookup below matches.
        val meetup = pia.call("/channel/createMeetupChannel", "language" to "en", "startTime" to DateTime.now().toString(), "name" to "Night feeds")["channelId"] as String
        pia.call("/channel/joinChannel", "channelId" to meetup)
        pia.call("/message/createMessage", "channelId" to meetup, "messageType" to "text", "message" to "buy my stuff")

        val main = openChatsTab()
        // Page 1 of the pager is switched to before MeetupsFragment is fetched, so that fragment's
        // view exists when its list is searched.
        main.fragment<ChatContainerFragment>().requireView().findViewById<ViewPager2>(R.id.view_pager).currentItem = 1
        row(main.fragment<MeetupsFragment>().requireView().findViewById(R.id.recyclerView), "Night feeds").itemView.performClick()
        // Robolectric only records started activities. The sequence drains recorded intents until
        // it reaches the one for ConversationActivity, which is then built by hand. first throws
        // if the sequence ends without one.
        val open = generateSequence { shadowOf(main).nextStartedActivity }.first { it.component?.className == ConversationActivity::class.java.name }
        val chat = Robolectric.buildActivity(ConversationActivity::class.java, open).setup().get()
        val messages = chat.findViewById<RecyclerView>(R.id.conversationRecyclerView)
        idleUntil { texts(messages).contains("buy my stuff") }
        // The peer's message is the last adapter item. Tapping its holder opens an options dialog,
        // and item 0 of that dialog is the one clicked.
        holderAt(messages, messages.adapter!!.itemCount - 1).itemView.performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        // The message must be gone from the channel as the peer reads it, and then from the rows
        // shown in the conversation.
        idleUntil { pia.messages(meetup).isEmpty() }
        idleUntil { !texts(messages).contains("buy my stuff") }
        // Reached only if both waits pass.
        pia.close()
    }
}
