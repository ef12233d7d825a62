/*
 * Shows the user's private chat conversations in a paged vertical list and opens either a
 * conversation or the new-conversation flow when tapped. The list view model is built in onCreate
 * after injection, registers its observers in onResume and is disposed in onPause. The fragment's
 * own Rx subscriptions are also disposed on pause, so every resume subscribes again. Data flows
 * from the view model's private-messages observable into the channels list, which backs the
 * adapter. A connection-status stream refreshes the list whenever the chat service reports
 * connected.
 */
package mom.social.socialmom.feature.Chat

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.apg.mobile.roundtextview.RoundTextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.melvimex.disposer.disposeBy
import io.melvimex.disposer.onPause
import javax.inject.Inject
import mom.social.socialmom.R
import mom.social.socialmom.Service.Chat.ChatConnectionState
import mom.social.socialmom.Service.Chat.ChatInterface
import mom.social.socialmom.Service.Chat.ChatService
import mom.social.socialmom.View.ArrayAdapters.PrivateChannelArrayAdapter
import mom.social.socialmom.View.RecyclerView.OnRecyclerViewAtBottomListener
import mom.social.socialmom.View.ViewHolder.Chat.PrivateChannelViewHolder
import mom.social.socialmom.ViewModel.Chat.AddParticipantsMode
import mom.social.socialmom.ViewModel.Chat.PrivateChannelListViewModel
import mom.social.socialmom.ViewModel.Chat.PrivateChannelViewModel
import mom.social.socialmom.core.platform.BaseFragment
import mom.social.socialmom.Utilities.DiagnosticLevel
import mom.social.socialmom.Utilities.DiagnosticScope
import mom.social.socialmom.Utilities.Diagnostics

class PrivateConversationsFragment : BaseFragment() {
    @Inject
    lateinit var chatInterface: ChatInterface
    var chatManagementDelegate: ChatManagementDelegate? = null

    override fun getLayoutRes() = R.layout.fragment_private_conversations

    private lateinit var privateConversations: PrivateChannelListViewModel
    /**
     * This list is passed to the adapter at construction. Afterwards it is only cleared and
     * refilled in place, never reassigned.
     */
    private var channels = arrayListOf<PrivateChannelViewModel>()
    private val privateConversationsArrayAdapter = PrivateChannelArrayAdapter(channels)

    /**
     * This is nullable. When no service exists, the safe calls in onResume skip the connection
     * observer entirely.
     */
    private val chatService: ChatService?
        get() = this.chatInterface.chatService

    init {
        // The listener is set up in init, before any view exists. It reads channels at click time,
        // so it always sees the latest list.
        this.privateConversationsArrayAdapter.conversationInteractionListener = object: PrivateChannelViewHolder.InteractionListener {
            override fun onConversationClick(viewHolder: PrivateChannelViewHolder) {
                if (this@PrivateConversationsFragment.shouldBlockForVerification())
                    return

                analyticsManager.trackCustomEvent("CHAT_DM_TAPPED")
                // adapterPosition can be NO_POSITION (-1) while the layout is changing. getOrNull
                // turns that into null, so the tap is ignored instead of throwing.
                val channel = channels.getOrNull(viewHolder.adapterPosition)?.channel ?: return
                // The intent carries no extras. The selected channel travels through
                // chatInterface.channelToOpen, so it is set before startActivity.
                chatInterface.channelToOpen = channel
                val conversationIntent = Intent(this@PrivateConversationsFragment.activity, ConversationActivity::class.java)
                this@PrivateConversationsFragment.startActivity(conversationIntent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appComponent.inject(this)
        this.privateConversations = PrivateChannelListViewModel(chatInterface)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RoundTextView>(R.id.newConversationButton).setOnClickListener {
            if (this.shouldBlockForVerification())
                return@setOnClickListener

            analyticsManager.trackCustomEvent("CHAT_NEW_CONVERSATION_TAPPED")
            val intent = Intent(this.activity, AddParticipantsActivity::class.java).apply {
                // The mode is sent as its ordinal, so reordering the AddParticipantsMode constants
                // would change which mode the receiving screen sees.
                putExtra("ADD_PARTICIPANTS_MODE_KEY", AddParticipantsMode.createChannel.ordinal)
            }
            this.startActivity(intent)
        }

        this.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = this.privateConversationsArrayAdapter
        this.requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this.requireView().findViewById<RecyclerView>(R.id.recyclerView).context, RecyclerView.VERTICAL, false)

        // Add a listener that loads another page of private conversations whenever the list reaches the bottom
        this.requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(
            OnRecyclerViewAtBottomListener(this.requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager as LinearLayoutManager, {
                // The bottom listener can fire repeatedly. A page is requested only while the view
                // model reports that another one is available.
                if (this.privateConversations.canLoadNextPage)
                    this.privateConversations.loadNextChannelPage()
            })
        )
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume because onPause disposes the view model.
        this.privateConversations.registerObservers()
        this.chatService?.connectionStatus?.observeOn(AndroidSchedulers.mainThread())?.subscribeBy(onError = {
            Diagnostics.sharedInstance.logMessage("Error occurred in MeetupsFragment connectionStatus observer: ${it}", DiagnosticLevel.error, DiagnosticScope.chatSystem)
        }, onNext = {
            if (it == ChatConnectionState.connected) {
                // Each transition to connected reloads the list, for example after a reconnect.
                this.privateConversations.refreshChannelList()
            }
        })?.disposeBy (this.onPause)
        this.bindViews()
        // The refresh comes after bindViews has subscribed, so its result reaches the list. If the
        // connection stream also emits connected, the list can refresh twice.
        this.privateConversations.refreshChannelList()
    }

    override fun onPause() {
        super.onPause()
        // This pairs with registerObservers in onResume.
        this.privateConversations.dispose()
    }

    private fun bindViews() {
        // Each emission replaces the whole list. An error empties the list rather than leaving
        // stale rows.
        this.privateConversations.getPrivateMessagesObservable().observeOn(AndroidSchedulers.mainThread()).subscribeBy(onError = {
            this.channels.clear()
            this.privateConversationsArrayAdapter.notifyDataSetChanged()
        }, onNext = {
            this.channels.clear()
            this.channels.addAll(it)
            this.privateConversationsArrayAdapter.notifyDataSetChanged()
        }).disposeBy(this.onPause)
    }
}
