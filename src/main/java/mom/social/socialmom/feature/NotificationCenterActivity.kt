/*
 * Shows the user's notification history as a paged list with sticky day headers, pull-to-refresh
 * and loading more when the list is scrolled to the bottom. onCreate builds the data source and
 * gives the adapter its data together with headerItems, which loadDataSource rebuilds after every
 * successful page so each header stays at the same index as its item. onResume starts the first
 * load when nothing is loaded yet. Tapping a row first marks it read locally and on the server,
 * putting the old row back if the server call fails, and then opens a content, profile or
 * conversation screen depending on the activity type.
 */
package mom.social.socialmom.feature

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration

import com.google.android.material.snackbar.Snackbar

import kotlinx.android.synthetic.main.activity_notification_center.*

import mom.social.socialmom.R
import mom.social.socialmom.Model.Content.ContentTypes
import mom.social.socialmom.Model.Content.Datasources.NotificationHistoryDataSource
import mom.social.socialmom.Model.Content.NotificationEvent
import mom.social.socialmom.Model.Profile.UserEvents
import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.Model.notifications.NotificationActivityType
import mom.social.socialmom.Utilities.Extensions.daysSince
import mom.social.socialmom.Utilities.Extensions.getSafeColor
import mom.social.socialmom.Utilities.Extensions.setTitle
import mom.social.socialmom.Utilities.MessageBox
import mom.social.socialmom.View.ArrayAdapters.NotificationHistoryArrayAdapter
import mom.social.socialmom.View.RecyclerView.OnRecyclerViewAtBottomListener
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.View.ViewHolder.Content.FeedBaseViewHolder
import mom.social.socialmom.core.Networking.Errors.NetworkErrors
import mom.social.socialmom.core.platform.AnalyticsManager
import mom.social.socialmom.core.platform.BaseActivity
import mom.social.socialmom.feature.Chat.ConversationActivity
import mom.social.socialmom.feature.Content.ContentDetailsActivity
import mom.social.socialmom.feature.profile.ProfileActivity

import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

import org.jetbrains.anko.startActivity
import org.joda.time.DateTime

/**
 * Screen that lists notification events and routes taps to the screens they refer to.
 */
class NotificationCenterActivity : BaseActivity() {

    /**
     * Both lateinit fields are set in onCreate, which the lifecycle runs before onResume reads
     * them.
     */
    private lateinit var adapter : NotificationHistoryArrayAdapter
    private lateinit var dataSource : NotificationHistoryDataSource

    /**
     * One header string per item in dataSource.data, in the same order. It is only changed with
     * clear and add, never reassigned, so the list object handed to the adapter in onCreate stays
     * the one being updated.
     */
    private var headerItems = arrayListOf<String>()

    /**
     * Tells the base activity's analytics which screen this is.
     */
    override val location: AnalyticsManager.Companion.LOCATION
        get() = AnalyticsManager.Companion.LOCATION.NOTIFICATIONS

    /**
     * Closes the screen without any other back handling; the toolbar home button also comes here.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_notification_center)
        setSupportActionBar(toolbar)

        dataSource = NotificationHistoryDataSource(feedRepository)
        adapter = NotificationHistoryArrayAdapter(dataSource.data as ArrayList<ViewType>, headerItems)
        adapter.interactionListener = object : FeedBaseViewHolder.InteractionListener {
            override fun getLoggedInUser(): UserProfile {
                return userPreference.userProfile
            }

            override fun getBlackListedWords(): List<String>? {
                return userPreference.userSettings.blacklistedWords
            }

            // Acknowledging comes before navigation so the row is already updated when the user
            // returns.
            override fun onNotificationClick(notificationEvent: NotificationEvent, position: Int) {
                acknowledgeNotification(notificationEvent, position)
                notificationClick(notificationEvent)
            }
        }

        // Tints the back arrow with the primary color before it is set as the up indicator.
        val arrow = resources.getDrawable(R.drawable.ic_arrow_back_black_24dp, theme)
        arrow.setColorFilter(resources.getSafeColor(R.color.colorPrimary, theme), PorterDuff.Mode.SRC_ATOP)

        supportActionBar?.setHomeAsUpIndicator(arrow)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        setTitle(R.string.feedActivityNotificationHistoryTitle, R.color.colorPrimary)

        val itemDecoration : RecyclerView.ItemDecoration = DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL)

        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(itemDecoration)
        // Uses the adapter as the header source, so the headers shown depend on headerItems
        // matching the data.
        recyclerView.addItemDecoration(StickyHeaderDecoration(adapter))
        // The cast requires the layout to give the RecyclerView a LinearLayoutManager, otherwise
        // it throws here. Reaching the bottom asks for the next page.
        recyclerView.addOnScrollListener(OnRecyclerViewAtBottomListener(recyclerView.layoutManager as LinearLayoutManager){
            loadDataSource()
        })

        // Pull-to-refresh drops the loaded pages and loads again from the first one.
        swipeRefreshLayout.setOnRefreshListener {
            refreshDataSource()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {

            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Rebinds every row whenever the screen returns; a network load only starts when the
        // source holds nothing.
        adapter.notifyDataSetChanged()
        if (dataSource.isEmpty()) {
            loadDataSource()
        }
    }

    private fun loadDataSource() {
        // Skips the call while a page is still loading, so scrolling and refresh cannot start
        // overlapping loads.
        if (dataSource.isLoading) return
        swipeRefreshLayout?.isRefreshing = true
        dataSource.loadNextPage()
                .success {
                    // Acknowledges the notifications as a whole only when the first item has a
                    // notificationId. For an empty list the event is null, isNullOrEmpty is true
                    // and the check fails, so no user event is recorded. The count is set to zero
                    // at once and set again after the server records the event.
                    val event = dataSource.getNotificationEventAt(0)
                    if (!event?.notificationId.isNullOrEmpty()) {
                        userPreference.notificationCount = 0
                        accountRepository
                                .recordUserEvent(UserEvents.ackContent)
                                .success {
                                    userPreference.notificationCount = 0
                                }
                    }
                }
                .successUi {
                    // success runs on Kovenant's callback context, while successUi runs on the
                    // main thread, so all view changes happen here.
                    swipeRefreshLayout?.isRefreshing = false
                    headerItems.clear()

                    // One section header per item, grouped by how many days ago it arrived
                    for (item in dataSource.data) {
                        // daysSince 0 gives the Today header, 1 gives Yesterday, and any other
                        // value, such as 3, gives Older.
                        val header = when(item.notificationAt.daysSince()) {
                            0 -> { getString(R.string.notificationCenterHeaderToday) }
                            1 -> {getString(R.string.notificationCenterHeaderYesterday)}
                            else -> {getString(R.string.notificationCenterHeaderOlder)}
                        }
                        headerItems.add(header)
                    }
                    adapter.notifyDataSetChanged()

                    // An empty result shows the no-content message; any other count clears and
                    // hides it.
                    when(dataSource.count) {
                        0 -> {
                            val noContentMessage = getString(R.string.viewNotificationsHistoryNoContentMessage)
                            messageTextView?.text = noContentMessage
                            messageTextView?.visibility = View.VISIBLE
                        }
                        else -> {
                            messageTextView?.text = ""
                            messageTextView?.visibility = View.GONE
                        }
                    }
                }
                .failUi { e ->
                    swipeRefreshLayout?.isRefreshing = false
                    // Uses the error's message if there is one, then the generic network error
                    // message, then an empty string.
                    Snackbar.make(recyclerView, e.message?:NetworkErrors.unknownException.message ?: "", Snackbar.LENGTH_LONG).show()
                }
    }

    private fun refreshDataSource() {
        // Clears the data and redraws before reloading, so old rows disappear while the new first
        // page loads.
        dataSource.resetDataSource()
        adapter.notifyDataSetChanged()
        loadDataSource()
    }

    private fun acknowledgeNotification(event: NotificationEvent, position: Int) {
        // Copies the event with the current time as the fourth argument and every other field
        // unchanged, so the row can be redrawn as acknowledged at once.
        val modifiedEvent = NotificationEvent(
                event.notificationId,
                event.activityType,
                event.notificationAt,
                DateTime.now(),
                event.actor,
                event.content,
                event.additionalInformation
        )
        // The position comes from the tapped view holder and may be outside the current data, so
        // the local update is skipped in that case.
        if (position in 0 until dataSource.data.size) {
            dataSource.data[position] = modifiedEvent
            adapter.notifyItemChanged(position)
        }

        // Only events that were still new are sent to the server; tapping an already read one
        // changes nothing remotely.
        if (event.isNew) {
            feedRepository.acknowledgeNotification(event.notificationId, DateTime.now())
                    .fail {e ->
                        Snackbar.make(recyclerView, e.message?:NetworkErrors.unknownException.message ?: "", Snackbar.LENGTH_LONG).show()
                        // Looks the row up again by notificationId, because the list may have been
                        // refreshed or shifted since the tap, and puts the original event back so
                        // the row shows as unread again.
                        val current = dataSource.data.indexOfFirst { it.notificationId == event.notificationId }
                        if (current != -1) {
                            dataSource.data[current] = event
                            adapter.notifyItemChanged(current)
                        }
                    }
        }
    }

    private fun notificationClick(event: NotificationEvent) {

        // Every tap is tracked with the activity type's name, whether or not a screen is opened.
        analyticsManager.trackCustomEvent("NOTIFICATION_TAPPED", hashMapOf("NOTIFICATION_TYPE" to event.activityType.name))

        when (event.activityType) {
            NotificationActivityType.newPost,
            NotificationActivityType.newFeaturedPost,
            NotificationActivityType.newEvent,
            NotificationActivityType.newOffer,
            NotificationActivityType.contentLiked,
            NotificationActivityType.commentCreated,
            NotificationActivityType.commentLiked,
            NotificationActivityType.contentActivity,
            NotificationActivityType.eventEdited,
            NotificationActivityType.eventCancelled,
            NotificationActivityType.eventParticipantsChanged,
            NotificationActivityType.eventFriendAttending,
            NotificationActivityType.contentMention,
            NotificationActivityType.commentMention,
            NotificationActivityType.eventFriendNotAttending,
            NotificationActivityType.eventOrganizerNotAttending,
            NotificationActivityType.eventReminder,
            NotificationActivityType.contentCreated,
            NotificationActivityType.replyToComment-> {
                // A content notification without content does nothing. Otherwise it opens the
                // content's details, or shows a message naming the content type when there is no
                // id to open.
                event.content?.let {
                    val contentType = it.contentType
                    // Prefers the parent, so a comment opens the content it belongs to with the
                    // comment passed as the sub content; with no parent, both extras carry the
                    // content's own id.
                    val targetId = it.parentId?:it.contentId
                    val subContentId = it.contentId
                    if (targetId != null) {
                        val intent = Intent(this, ContentDetailsActivity::class.java)
                        intent.putExtra("SHOW_CONTENT", true)
                        intent.putExtra("CONTENT_ID", targetId)
                        intent.putExtra("SUB_CONTENT_ID", subContentId)
                        startActivity(intent)
                    } else {
                        // A when expression with no else branch, so it must list every
                        // ContentTypes value. 0 marks userAnnouncement as having no message to
                        // show.
                        val resId = when(contentType) {
                            ContentTypes.event,
                            ContentTypes.sponsoredEvent -> {R.string.cannotNavigateToEventMessage}
                            ContentTypes.post,
                            ContentTypes.video -> {R.string.cannotNavigateToPostMessage}
                            ContentTypes.offer -> {R.string.cannotNavigateToOfferMessage}
                            ContentTypes.publication -> {R.string.cannotNavigateToPublicationMessage}
                            ContentTypes.userAnnouncement -> {0}
                            ContentTypes.comment -> {R.string.cannotNavigateToCommentMessage}
                        }
                        if (resId != 0) {
                            MessageBox.show(this, getString(resId))
                        }
                    }
                }
            }
            NotificationActivityType.newRelationship -> {
                // Opens the profile of the user who started the relationship.
                startActivity<ProfileActivity>("USER_ID" to event.actor.accountId)
            }
            NotificationActivityType.relationshipAccepted -> {
                // An accepted relationship opens a conversation with the other user.
                val intent = Intent(this, ConversationActivity::class.java)
                intent.putExtra("INTERLOCUTOR_ID_KEY", event.actor.accountId)
                startActivity(intent)
            }
            else -> {}
        }
    }
}
