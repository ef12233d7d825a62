/*
 * UI tests of the friends features, run on Robolectric against the test backend. Other users are
 * made with Social.user and act through Social.call. The shared user signs in and drives the
 * suggested, pending and friends tabs, feed cards, the likes list, a profile, the invitation deep
 * link and blocked-user management. Each action is confirmed by polling the server's relationship
 * or blocklist lists through ids.
 */
package mom.social.socialmom.friends

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import mom.social.socialmom.R
import mom.social.socialmom.TestBackend
import mom.social.socialmom.TestBackend.idleUntil
import mom.social.socialmom.feature.Friends.ExistingFriendFragment
import mom.social.socialmom.feature.Friends.InviteeRelationshipActivity
import mom.social.socialmom.feature.Friends.ManageBlockedUsersActivity
import mom.social.socialmom.feature.Friends.PendingFragment
import mom.social.socialmom.feature.Friends.SuggestedFriendFragment
import mom.social.socialmom.feature.MainActivity
import mom.social.socialmom.feature.Content.ViewLikesActivity
import mom.social.socialmom.feature.Content.ViewSmartFeedFragment
import mom.social.socialmom.feature.profile.ProfileActivity
import mom.social.socialmom.Model.Content.UserAnnouncement
import org.joda.time.DateTime
import mom.social.socialmom.friends.Social.fragment
import mom.social.socialmom.friends.Social.list
import mom.social.socialmom.friends.Social.positionOf
import mom.social.socialmom.friends.Social.row
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class FriendsTest {
    companion object {
        /**
         * One user is shared by every test in the class and is created on first use.
         */
        val me by lazy { Social.user("Mona") }
    }

    /**
     * Fetches a user's list at v2/users/{id}/{what} and returns each entry's accountId; key names
     * the list field, which is "blocklist" for the blocklist.
     */
    private fun ids(u: Social.User, what: String, key: String = "relationships") =
        (Social.call(u, "GET", "v2/users/${u.id}/$what")[key] as List<*>).map { (it as Map<*, *>)["accountId"] }

    private fun friendsTab(tab: Int = 0): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.friends
        // Waits for all three tabs before selecting one; otherwise getTabAt could find no tab.
        idleUntil { main.findViewById<TabLayout>(R.id.tab_layout)?.tabCount == 3 }
        main.findViewById<TabLayout>(R.id.tab_layout).getTabAt(tab)!!.select()
        return main
    }

    /**
     * Sends a friend request; the reply carries the relationshipId that befriend needs.
     */
    private fun request(from: Social.User, to: Social.User) = Social.call(from, "POST", "v2/users/${from.id}/relationships", mapOf("inviteeId" to to.id))

    private fun befriend(a: Social.User, b: Social.User) {
        val rel = request(a, b)["relationshipId"]
        // The invitee accepts the pending relationship, naming the inviter, which makes the two
        // users friends.
        Social.call(b, "PUT", "v2/users/${b.id}/relationships/pending/$rel", mapOf("inviterId" to a.id))
    }

    /** Whether a row shows [text]; each row is laid out at once, so the list can't change while it is read. */
    private fun RecyclerView.shows(text: String) = (0 until adapter!!.itemCount).any { p ->
        scrollToPosition(p)
        // Layout after each scroll binds a view holder for p; without it
        // findViewHolderForAdapterPosition returns null.
        TestBackend.layout(this)
        findViewHolderForAdapterPosition(p)?.let { h -> Social.texts(h.itemView).any { it.contains(text) } } == true
    }

    @Test
    fun suggestedAddSendsRequestAndInviteRowSharesALink() {
        // nanoTime keeps the name unique, so no user from an earlier run matches.
        val name = "Sam${System.nanoTime()}"
        val sam = Social.user(name)
        Social.signIn(me)
        val main = friendsTab()
        val list = main.fragment<SuggestedFriendFragment>().list()
        list.row(list.positionOf(name)).findViewById<View>(R.id.addFriendButton).performClick()
        idleUntil { ids(me, "relationships/pending").contains(sam.id) }
        // After the request is sent, the suggestion must leave the list.
        idleUntil { !list.shows(name) }

        // Row 0 holds the invite button, which must open a share chooser whose text carries a
        // relationshipId starting with "inv".
        list.row(0).findViewById<View>(R.id.button).performClick()
        var chooser: Intent? = null
        // Each poll takes the next started activity and keeps it in chooser, until one of them is
        // a chooser.
        idleUntil { shadowOf(main).nextStartedActivity?.also { chooser = it }?.action == Intent.ACTION_CHOOSER }
        val shared = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(shared, shared.contains("relationshipId=inv"))
    }

    @Test
    fun acceptAndDeclineRequestsWithTheTabBadge() {
        val ann = Social.user("Ann${System.nanoTime()}")
        val bea = Social.user("Bea${System.nanoTime()}")
        request(ann, me); request(bea, me)
        Social.signIn(me)
        val main = friendsTab(1)
        val nav = main.findViewById<BottomNavigationView>(R.id.bottom_nav)
        // Two inbound requests must put a badge on the friends nav item, and the badge must be
        // gone once both are handled.
        assertNotNull(nav.getBadge(R.id.friends))
        val list = main.fragment<PendingFragment>().list()
        list.row(list.positionOf("Ann")).findViewById<View>(R.id.acceptFriendIcon).performClick()
        idleUntil { ids(me, "relationships").contains(ann.id) }
        list.row(list.positionOf("Bea")).findViewById<View>(R.id.rejectFriendIcon).performClick()
        idleUntil { !ids(me, "relationships/pending").contains(bea.id) }
        idleUntil { nav.getBadge(R.id.friends) == null }
    }

    @Test
    fun addFromAFeedCardAsksFirstThenSaysPendingThenAlreadyFriends() {
        val ada = Social.user("Ada")
        Social.signIn(me)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val feed = main.fragment<ViewSmartFeedFragment>()
        // Waits until the feed has finished loading before any card is inserted at its head.
        idleUntil { feed.view != null && !feed.getDataSource().isLoading }
        fun tapAddOnTheCard(alert: Int): String {
            // The profile is reloaded on every tap, so the card carries the server's current
            // relationship status and pending id.
            val user = TestBackend.await(TestBackend.app.accountRepository.loadProfile(ada.id))
            val card = UserAnnouncement(user, user.relationshipStatus!!, user.pendingRelationshipId, DateTime.now(), null)
            feed.getDataSource().insertContentAtHead(card)
            feed.updateContentList()
            feed.list().row(feed.contentList.indexOf(card)).findViewById<View>(R.id.addFriend).performClick()
            // The alert text follows that status: first a confirm prompt, then pending, then
            // already friends.
            assertEquals(main.getString(alert, user.usernameOrDisplayName), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
            return user.pendingRelationshipId ?: ""
        }
        tapAddOnTheCard(R.string.confirmInviteFriend)
        // Confirming the first prompt sends the request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { ids(me, "relationships/pending").contains(ada.id) }
        val rel = tapAddOnTheCard(R.string.pendingOutboundRelationshipExists)
        // Ada accepts the pending request, so the third tap sees an existing friendship.
        Social.call(ada, "PUT", "v2/users/${ada.id}/relationships/pending/$rel", mapOf("inviterId" to me.id))
        tapAddOnTheCard(R.string.relationshipAlreadyExists)
    }

    @Test
    fun addFromTheLikesList() {
        val lia = Social.user("Lia")
        val post = Social.call(lia, "POST", "v2/posts/${lia.id}", mapOf("message" to "Like it", "visibility" to "public"))["contentId"] as String
        // Lia likes her own post, so she appears among its likes.
        Social.call(lia, "PUT", "v1/content/$post/likes", mapOf("isLiked" to true))
        Social.signIn(me)
        val likes = Robolectric.buildActivity(ViewLikesActivity::class.java, Intent().putExtra(ViewLikesActivity.contentIdKey, post)).setup().get()
        val rows = likes.findViewById<RecyclerView>(R.id.recyclerView)
        val add = rows.row(rows.positionOf("Lia Test")).findViewById<View>(R.id.addFriendIcon)
        add.performClick()
        idleUntil { ids(me, "relationships/pending").contains(lia.id) }
        // The add icon is hidden after the request but keeps its layout space.
        assertEquals(View.INVISIBLE, add.visibility)
    }

    @Test
    fun acceptAnInboundRequestFromTheProfile() {
        val rex = Social.user("Rex")
        request(rex, me)
        Social.signIn(me)
        val profile = Robolectric.buildActivity(ProfileActivity::class.java, Intent().putExtra("USER_ID", rex.id)).setup().get()
        val button = profile.findViewById<View>(R.id.friend_button)
        // Waits until the profile has loaded the inbound request and shows the accept title.
        idleUntil { profile.findViewById<TextView>(R.id.friend_button_text).text == profile.getString(R.string.viewProfileActivityAcceptFriendMenuTitle) }
        button.performClick()
        idleUntil { ids(me, "relationships").contains(rex.id) }
        // Once the request is accepted, the friend button is removed from the layout.
        assertEquals(View.GONE, button.visibility)
    }

    @Test
    fun invitationLinkOpensTheInviteeScreenOnResume() {
        val ivy = Social.user("Ivy")
        // The invitation link is the first entry of value, and its relationshipId query parameter
        // is cut out for the deep link.
        val link = (Social.call(ivy, "POST", "v2/users/${ivy.id}/invitations", mapOf("channel" to "share"))["value"] as List<*>)[0] as String
        val rel = Regex("relationshipId=([^&]+)").find(link)!!.groupValues[1]
        Social.signIn(me)
        val links = TestBackend.app.getSharedPreferences("DeepLinking", Context.MODE_PRIVATE)
        // The pending deep link is stored as "inviterId;relationshipId;name;" under
        // InvitationDeepLink before MainActivity starts, and MainActivity must open
        // InviteeRelationshipActivity from it.
        links.edit().putString("InvitationDeepLink", "${ivy.id};$rel;Ivy Test;").commit()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(InviteeRelationshipActivity::class.java.name, next.component!!.className)
        val invitee = Robolectric.buildActivity(InviteeRelationshipActivity::class.java, next).setup().get()
        assertTrue(invitee.findViewById<TextView>(R.id.invitationMessageLabel).text.contains("Ivy Test"))
        invitee.findViewById<View>(R.id.addFriendButton).performClick()
        // Accepting finishes the screen, and the friendship must then exist on the server.
        idleUntil { invitee.isFinishing }
        assertTrue(ids(me, "relationships").contains(ivy.id))

        // A relationship id the server does not know; refusing it must show an alert and keep the
        // screen open.
        links.edit().putString("InvitationDeepLink", "${ivy.id};nope;Ivy Test;").commit()
        val refused = Robolectric.buildActivity(InviteeRelationshipActivity::class.java).setup().get()
        refused.findViewById<View>(R.id.refuseFriendButton).performClick()
        idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertTrue(!refused.isFinishing)
    }

    @Test
    fun friendsListRemoveAndBlockThenUnblockInManageBlockedUsers() {
        val cal = Social.user("Cal${System.nanoTime()}")
        val dee = Social.user("Dee${System.nanoTime()}")
        befriend(cal, me); befriend(dee, me)
        Social.signIn(me)
        val main = friendsTab(2)
        val list = main.fragment<ExistingFriendFragment>().list()
        fun option(name: String, which: Int) {
            list.row(list.positionOf(name)).findViewById<View>(R.id.moreOptionsIcon).performClick()
            // Picks an item from the more-options dialog: 0 removes the friend and 1 blocks the
            // user.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which)
        }
        option("Cal", 0)
        idleUntil { !ids(me, "relationships").contains(cal.id) }
        option("Dee", 1)
        idleUntil { ids(me, "blocklist", "blocklist").contains(dee.id) }

        val blocked = Robolectric.buildActivity(ManageBlockedUsersActivity::class.java).setup().get()
        val rows = blocked.findViewById<RecyclerView>(R.id.recyclerView)
        rows.row(rows.positionOf("Dee")).findViewById<View>(R.id.unblockButton).performClick()
        // Unblocking must empty both the server blocklist and the screen's list.
        idleUntil { ids(me, "blocklist", "blocklist").isEmpty() && rows.adapter!!.itemCount == 0 }
    }

    @Test
    fun searchAsksTheServerOnSuggestedAndFiltersFriendsLocally() {
        // The modulo keeps the tag short; every user made here except Other has the tag in its
        // name.
        val tag = "Zed${System.nanoTime() % 100000}"
        Social.user(tag)
        val pal = Social.user("Pal$tag")
        befriend(pal, me)
        request(Social.user("Req$tag"), me)
        request(Social.user("Other${System.nanoTime()}"), me)
        Social.signIn(me)
        val main = friendsTab()
        val search = main.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search)
        assertTrue(search.isVisible)
        search.expandActionView()
        (search.actionView as SearchView).setQuery(tag, false)
        val suggested = main.fragment<SuggestedFriendFragment>().list()
        // The suggested tab asks the server, whose results must include both the tagged user and
        // the friend.
        suggested.positionOf("$tag Test")
        suggested.positionOf("Pal$tag")

        main.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        val pending = main.fragment<PendingFragment>().list()
        // Only the matching request: the other request is filtered out and the friend is not pending.
        idleUntil { pending.adapter?.itemCount == 1 && pending.findViewHolderForAdapterPosition(0)?.let { h -> Social.texts(h.itemView).any { it.contains("Req$tag") } } == true }

        main.findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)!!.select()
        val existing = main.fragment<ExistingFriendFragment>()
        existing.list().positionOf("Pal$tag")
        (search.actionView as SearchView).setQuery("qqxx", false)
        // A query that matches no friend must show the noSearchResultsFound message.
        idleUntil { existing.requireView().findViewById<TextView>(R.id.messageTextView).let { it.isShown && it.text == main.getString(R.string.noSearchResultsFound) } }
    }
}
