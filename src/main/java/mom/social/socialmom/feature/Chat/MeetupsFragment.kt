/*
 * Shows the user's meetup channels in a paged vertical list. From there the user can open a
 * meetup, set a reminder on one, or start creating one, and an empty-state label replaces the list
 * when there are none. The list view model is built in onCreate once injection has run. Each
 * onResume subscribes to its meetup and empty-list streams and to the chat connection status, and
 * those subscriptions end at onPause. The adapter shares the channels list with the fragment, and
 * reminder choices come back through the dialog delegate to the view model.
 */
package mom.social.socialmom.feature.Chat

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.apg.mobile.roundtextview.RoundTextView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.melvimex.disposer.disposeBy
import io.melvimex.disposer.onPause

import javax.inject.Inject

import mom.social.socialmom.R
import mom.social.socialmom.Model.Chat.ChatReminderPeriod
import mom.social.socialmom.Service.Chat.ChatConnectionState
import mom.social.socialmom.Service.Chat.ChatInterface
import mom.social.socialmom.Service.Chat.ChatService
import mom.social.socialmom.View.ArrayAdapters.MeetupChannelArrayAdapter
import mom.social.socialmom.View.RecyclerView.OnRecyclerViewAtBottomListener
import mom.social.socialmom.View.ViewHolder.Chat.MeetupChannelViewHolder
import mom.social.socialmom.ViewModel.Chat.MeetupChannelListViewModel
import mom.social.socialmom.ViewModel.Chat.MeetupChannelViewModel
import mom.social.socialmom.Utilities.DiagnosticLevel
import mom.social.socialmom.Utilities.DiagnosticScope
import mom.social.socialmom.Utilities.Diagnostics
import mom.social.socialmom.core.platform.BaseFragment

class MeetupsFragment : BaseFragment(), MeetupReminderDialog.MeetupReminderSelectionDelegate {
    @Inject
    lateinit var chatInterface: ChatInterface
    var chatManagementDelegate: ChatManagementDelegate?= null

    private val chatService: ChatService?
        get() = chatInterface.chatService

    private lateinit var meetupConversations: MeetupChannelListViewModel
    private var channels: ArrayList<MeetupChannelViewModel> = ArrayList()
    /**
     * The adapter holds this same ArrayList object, so updates must clear and refill channels in
     * place; assigning a new list would leave the adapter showing the old rows.
     */
    private var meetupsArrayAdapter: MeetupChannelArrayAdapter = MeetupChannelArrayAdapter(channels)

    /**
     * Runs at construction, so the adapter has its listener before any row is bound, but the
     * callbacks touch chatInterface, which is only injected in onCreate.
     */
    init {
        meetupsArrayAdapter.conversationInteractionListener = object: MeetupChannelViewHolder.InteractionListener {
            override fun onOpenMeetup(viewHolder: MeetupChannelViewHolder) {
                if (shouldBlockForVerification()) return

                analyticsManager.trackCustomEvent("CHAT_NEW_CONVERSATION_TAPPED")

                // adapterPosition is -1 while a row is being removed or rebound, so getOrNull
                // yields null and the tap is ignored instead of throwing.
                val channel = channels.getOrNull(viewHolder.adapterPosition)?.channel ?: return
                // The channel is handed over through the shared chatInterface rather than as an
                // Intent extra, so it has to be set before startActivity.
                chatInterface.channelToOpen = channel
                val intent = Intent(activity, ConversationActivity::class.java)
                startActivity(intent)
            }

            override fun onSetMeetupReminder(channelId: String, channelName: String, reminderPeriod: ChatReminderPeriod?) {
                if (shouldBlockForVerification()) return

                analyticsManager.trackCustomEvent("CHAT_MEETUP_REMIND_TAPPED")
                // Returns silently if the fragment is detached; the fragment is passed as delegate
                // so the chosen period comes back through setReminder.
                MeetupReminderDialog(context ?: return, this@MeetupsFragment, channelId, channelName, reminderPeriod).show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appComponent.inject(this)
        // Needs the injected chatInterface, so it must come after inject.
        meetupConversations = MeetupChannelListViewModel(chatInterface)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RoundTextView>(R.id.newMeetupButton).setOnClickListener {
            if (shouldBlockForVerification()) return@setOnClickListener

            analyticsManager.trackCustomEvent("CHAT_NEW_MEETUP_TAPPED")
            startActivity(Intent(activity, CreateMeetupActivity::class.java))
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = meetupsArrayAdapter
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(
            this.requireView().findViewById<RecyclerView>(R.id.recyclerView).context,
            RecyclerView.VERTICAL,
            false
        )

        // The cast relies on the LinearLayoutManager set just above; reaching the bottom calls
        // loadNextPage.
        this.requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(
            OnRecyclerViewAtBottomListener(
                this.requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager as LinearLayoutManager,
                ::loadNextPage
            )
        )
    }

    override fun onResume() {
        super.onResume()

        // If chatService is null the whole chain is skipped and reconnects trigger no refresh;
        // otherwise every connected emission reloads the list.
        chatService?.connectionStatus?.observeOn(AndroidSchedulers.mainThread())?.subscribeBy(
            onError = {
                Diagnostics.sharedInstance.logMessage("Error occurred in MeetupsFragment connectionStatus observer: ${it}", DiagnosticLevel.error, DiagnosticScope.chatSystem)
            },
            onNext = {
                if (it == ChatConnectionState.connected) {
                    meetupConversations.refreshChannelList()
                }
            }
        )?.disposeBy(onPause)

        // Subscribes to the view model streams before refreshing so this refresh's results are
        // observed.
        bindViews()
        meetupConversations.refreshChannelList()
    }

    override fun onPause() {
        super.onPause()
        // Releases the view model's own work alongside the subscriptions tied to onPause; onResume
        // sets both up again.
        meetupConversations.dispose()
    }

    // Called when the list is scrolled to the bottom
    private fun loadNextPage() {
        // The flag stops repeated scroll-to-bottom events from requesting pages when no further
        // page can be loaded.
        if (meetupConversations.canLoadNextPage) meetupConversations.loadNextChannelPage()
    }

    private fun bindViews() {
        // On error the rows are cleared rather than left stale.
        meetupConversations.getMeetupsObservable().observeOn(AndroidSchedulers.mainThread()).subscribeBy(
            onNext = {
                channels.clear()
                channels.addAll(it)
                meetupsArrayAdapter.notifyDataSetChanged()
            },
            onError = {
                channels.clear()
                meetupsArrayAdapter.notifyDataSetChanged()
            }
        ).disposeBy(onPause)

        // INVISIBLE keeps each view's layout space, so toggling between list and label does not
        // reflow the screen.
        meetupConversations.getEmptyMeetupListObservable().observeOn(AndroidSchedulers.mainThread()).subscribeBy(
            onNext = {
                if (it) {
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.INVISIBLE
                    requireView().findViewById<TextView>(R.id.noMeetupsTextView).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.noMeetupsTextView).visibility = View.INVISIBLE
                }
            },
            onError = {
                Diagnostics.sharedInstance.logMessage("Error occurred in MeetupsFragment emptyMeetupListObservable observer: ${it}", DiagnosticLevel.error, DiagnosticScope.chatSystem)
            }
        ).disposeBy(onPause)
    }

    /**
     * Dialog callback; a null period is passed through unchanged to the view model.
     */
    override fun setReminder(channelId: String, reminderPeriod: ChatReminderPeriod?) {
        meetupConversations.setReminder(channelId, reminderPeriod)
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_meetups
    }
}
