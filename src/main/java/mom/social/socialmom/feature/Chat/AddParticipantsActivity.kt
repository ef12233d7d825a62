/*
 * Shows chat invitees grouped under sticky headers and lets the user either start a new
 * conversation or add people to an existing one. The choice between the two comes from a mode
 * index in the launching intent. onCreate sets up the list and calls initialize, which checks the
 * chat service and chatInterface.channelToOpen, fetches current participants when a channel
 * exists, and then builds the view model. subscribeToData copies the view model's invitees and
 * headers into the adapter's lists on each emission. Every subscription is disposed at onStop, so
 * onStart rebuilds whichever step is needed, and the done menu item submits the selection.
 */
package mom.social.socialmom.feature.Chat

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.recyclerview.widget.LinearLayoutManager

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.melvimex.disposer.disposeBy
import io.melvimex.disposer.onStop

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_add_participants.*

import mom.social.socialmom.Model.Chat.Channel
import mom.social.socialmom.Model.Chat.ChannelOperations
import mom.social.socialmom.R
import mom.social.socialmom.Service.Chat.ChatError
import mom.social.socialmom.Service.Chat.ChatInterface
import mom.social.socialmom.SocialMomApplication
import mom.social.socialmom.Utilities.Extensions.getSafeColor
import mom.social.socialmom.Utilities.MessageBox
import mom.social.socialmom.View.ArrayAdapters.NewConversationArrayAdapter
import mom.social.socialmom.ViewModel.Chat.AddParticipantsMode
import mom.social.socialmom.ViewModel.Chat.AddParticipantsViewModel
import mom.social.socialmom.ViewModel.Chat.ChatInviteeViewModel
import mom.social.socialmom.core.platform.AnalyticsManager.Companion.LOCATION
import mom.social.socialmom.core.platform.BaseActivity

class AddParticipantsActivity: BaseActivity() {

    private var addParticipantsViewModel: AddParticipantsViewModel? = null
    private var addParticipantsMode: AddParticipantsMode? = null
    /**
     * Set in onStop and read in onStart, so the first onStart after onCreate does nothing while
     * each later start restores the subscriptions dropped at stop.
     */
    private var restartOnStart = false
    /**
     * The adapter keeps these exact list instances, so both lists are cleared and refilled in
     * place rather than reassigned.
     */
    private val availableInvitees = ArrayList<ChatInviteeViewModel>()
    private val contentArrayHeaders = ArrayList<String>()
    /**
     * The same adapter also serves as the header source for StickyHeaderDecoration in onCreate.
     */
    private val addParticipantsArrayAdapter = NewConversationArrayAdapter(availableInvitees, contentArrayHeaders)
    @Inject lateinit var chatInterface: ChatInterface
    private val chatService
        get() = chatInterface.chatService

    override val location: LOCATION
        get() = LOCATION.CHAT_DM_ADD_PARTICIPANT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_participants)
        val application = application as SocialMomApplication
        application.appComponent.inject(this)
        setSupportActionBar(toolbar)
        val drawable = resources.getDrawable(R.drawable.ic_arrow_back_black_24dp, theme)
        drawable.setColorFilter(resources.getSafeColor(R.color.colorPrimary, theme), PorterDuff.Mode.SRC_ATOP)
        supportActionBar?.setHomeAsUpIndicator(drawable)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.addParticipantsActivityTitle)

        recyclerView.adapter = addParticipantsArrayAdapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(StickyHeaderDecoration(addParticipantsArrayAdapter))

        // A missing extra or intent gives index 0, the first AddParticipantsMode constant; an
        // index outside the enum's range throws ArrayIndexOutOfBoundsException.
        val modeIndex = intent?.getIntExtra("ADD_PARTICIPANTS_MODE_KEY", 0) ?: 0
        val mode = AddParticipantsMode.values()[modeIndex]
        initialize(mode)
    }

    override fun onStart() {
        super.onStart()
        if (!restartOnStart) return
        restartOnStart = false
        // If the stop disposed the participant fetch before the view model was built,
        // initialization reruns with the saved mode; otherwise only the data subscription is
        // restored.
        if (addParticipantsViewModel == null) addParticipantsMode?.let { initialize(it) } else subscribeToData()
    }

    override fun onStop() {
        // Flagged before super.onStop so the restart intent is recorded alongside the disposal of
        // onStop-bound subscriptions.
        restartOnStart = true
        super.onStop()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.add_participants_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            R.id.doneAddingParticipantsMenuOption -> {
                addParticipantsMenuItemSelected()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    fun initialize(mode: AddParticipantsMode) {
        // Stored before any check so that a later onStart can retry initialization even when a
        // check below fails.
        addParticipantsMode = mode

        if (chatService == null) {
            MessageBox.show(this, getString(R.string.chatServiceDisconnectedMessage))
            return
        }

        val channel = chatInterface.channelToOpen
        // createChannel needs no pending channel and addParticipants needs one; either mismatch
        // shows the same disconnected message and leaves the view model null.
        if (mode == AddParticipantsMode.createChannel && channel != null) {
            MessageBox.show(this, getString(R.string.chatServiceDisconnectedMessage))
            return
        }

        if ((mode == AddParticipantsMode.addParticipants) && (channel == null))  {
            MessageBox.show(this, getString(R.string.chatServiceDisconnectedMessage))
            return
        }

        if (channel != null) {
            // chatService is invoked with the operation and yields a Single; the account IDs of
            // the current participants are passed on to the view model.
            val single = chatService!!(ChannelOperations.getParticipants(channel.channelId))
                    .observeOn(AndroidSchedulers.mainThread())
            single.subscribeBy(
                    onError = { MessageBox.show(this, getString(R.string.chatServiceDisconnectedMessage)) },
                    onSuccess = {
                        val existingMembers = it.participants.map { participant -> participant.user.accountId }
                        initializeViewModel(mode, channel, existingMembers)
                    }
            ).disposeBy(onStop)
        } else {
            // With no channel, the view model starts with no channel and an empty list of existing
            // participants.
            initializeViewModel(mode)
        }
    }

    private fun initializeViewModel(mode: AddParticipantsMode, channel: Channel? = null, existingParticipants: List<String> = emptyList()) {
        addParticipantsViewModel = AddParticipantsViewModel(
                applicationContext,
                mode, channel,
                existingParticipants,
                relationshipRepository,
                userPreference,
                chatInterface)

        subscribeToData()
    }

    private fun subscribeToData() {
        // Requires addParticipantsViewModel to be set; only initializeViewModel and onStart, after
        // a null check, call this.
        addParticipantsViewModel!!.dataAvailable.observeOn(AndroidSchedulers.mainThread()).subscribeBy(onError = {
            MessageBox.show(this, it.message ?: it.localizedMessage ?: "Unknown Error")
        }) {
            // Clearing first means each emission replaces the shown list instead of appending
            // duplicates.
            availableInvitees.clear()
            contentArrayHeaders.clear()
            availableInvitees.addAll(addParticipantsViewModel?.availableInvitees ?: emptyList())
            contentArrayHeaders.addAll(addParticipantsViewModel?.contentArrayHeaders ?: emptyList())
            addParticipantsArrayAdapter.notifyDataSetChanged()
        }.disposeBy(onStop)
    }

    private fun addParticipantsMenuItemSelected() {
        // Tracked before the null check, so the event is recorded even when the view model is not
        // ready and nothing is submitted.
        analyticsManager.trackCustomEvent("CHAT_CREATE_CONVERSATION")
        val viewModel = addParticipantsViewModel ?: return
        try {
            viewModel.addSelectedParticipants()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(
                            onError = {

                                if(it is ChatError && it.errorCode == 1001){
                                    // A ChatError with code 1001 gets the rate-limit message; any
                                    // other error shows its message, or a fixed fallback when it
                                    // has none.
                                    MessageBox.show(this, getString(R.string.chatRateLimitExceeded))
                                }else{
                                    MessageBox.show(this, it.message ?: it.localizedMessage ?: "Unknown Error")
                                }

                            },
                            onComplete = {
                                val newChannel = viewModel.channel
                                when {
                            // Completion without a channel on the view model is reported as a
                            // failed conversation creation.
                            newChannel == null -> {
                                MessageBox.show(this, getString(R.string.errorCreatingNewConversation))
                            }
                            viewModel.mode == AddParticipantsMode.createChannel -> {
                                // The new channel is stored on chatInterface before
                                // ConversationActivity starts, and its ID is also passed as an
                                // intent extra.
                                chatInterface.channelToOpen = newChannel
                                val newActivity =
                                    Intent(this.baseContext, ConversationActivity::class.java)
                                newActivity.putExtra("CHANNEL_ID_KEY", newChannel.channelId)
                                startActivity(newActivity)
                                finish()
                            }
                            else -> {
                                // In addParticipants mode the existing conversation is already
                                // open behind this screen, so the activity just closes.
                                finish()
                            }
                            }
                            }
                    ).disposeBy(onStop)
        } catch (exception: Exception) {
            // Catches exceptions thrown synchronously while building the chain; an exception with
            // no message is dropped without any notice.
            exception.message?.let { MessageBox.show(this, it) }
        }
    }
}
