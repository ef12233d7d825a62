/*
 * Shows a settings screen for the currently open chat channel, with a header holding the channel
 * name, a people section with an add button and one row per participant, and a leave button.
 * onCreate injects dependencies, sets up the toolbar and list, then calls openChannel, which reads
 * chatInterface.channelToOpen, stores the channel and admin flag, and fetches participants.
 * Results go through populateContentArray into contentArray, the list the adapter was built with,
 * so rebuilding it and notifying the adapter refreshes the screen. Adapter listeners send add,
 * options and leave taps to the matching methods. Each service subscription is disposed when the
 * activity pauses.
 */
package mom.social.socialmom.feature.Chat

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.MenuItem

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.melvimex.disposer.disposeBy
import io.melvimex.disposer.onPause

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_configure_conversation.*

import mom.social.socialmom.R
import mom.social.socialmom.Model.Chat.Channel
import mom.social.socialmom.Model.Chat.ChannelOperations
import mom.social.socialmom.Model.Chat.ChatParticipant
import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.Service.Chat.ChatInterface
import mom.social.socialmom.SocialMomApplication
import mom.social.socialmom.Utilities.ConfirmationMessageBox
import mom.social.socialmom.Utilities.Extensions.getSafeColor
import mom.social.socialmom.Utilities.MessageBox
import mom.social.socialmom.View.ArrayAdapters.ConfigureConversationArrayAdapter
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.View.ViewHolder.Chat.AddParticipantsViewHolder
import mom.social.socialmom.View.ViewHolder.Chat.ConversationParticipantViewHolder
import mom.social.socialmom.View.ViewHolder.Chat.LeaveConversationViewHolder
import mom.social.socialmom.View.ViewHolder.SectionHeaderViewHolder
import mom.social.socialmom.ViewModel.Chat.AddParticipantButton
import mom.social.socialmom.ViewModel.Chat.AddParticipantsMode
import mom.social.socialmom.ViewModel.Chat.ConversationHeader
import mom.social.socialmom.ViewModel.Chat.ConversationParticipant
import mom.social.socialmom.ViewModel.Chat.LeaveConversationButton
import mom.social.socialmom.core.platform.AnalyticsManager
import mom.social.socialmom.core.platform.BaseActivity

import org.jetbrains.anko.alert
import org.jetbrains.anko.selector

class ConfigureConversationActivity : BaseActivity() {

    @Inject lateinit var chatInterface: ChatInterface
    /**
     * Read through chatInterface on every access and may be null, so each caller checks it before
     * sending an operation.
     */
    private val chatService get() =  chatInterface.chatService

    /**
     * Handed to the adapter at construction, so every change here must be followed by an adapter
     * notify call for the list to redraw.
     */
    private val contentArray = arrayListOf<ViewType>()
    private val configureConversationAdapter = ConfigureConversationArrayAdapter(contentArray)
    private val addPeopleButton = AddParticipantButton()
    private val leaveConversationButton = LeaveConversationButton()

    /**
     * Set only in openChannel when a channel exists; populateContentArray reads it, and that only
     * runs from fetches started after this is assigned.
     */
    private lateinit var header: ConversationHeader

    private var channel: Channel? = null
    private var isAdmin: Boolean = false
    /**
     * onResume also runs right after onCreate, where openChannel has already begun a fetch, so
     * this flag skips a duplicate request on the first resume.
     */
    private var isInitialLoad = true

    /**
     * The listeners are attached at construction but only call into the activity when a row is
     * tapped, by which time onCreate has run.
     */
    init {
        configureConversationAdapter.addParticipantsInteractionListener = object: AddParticipantsViewHolder.InteractionListener {
            override fun onAddPeopleClick(viewHolder: AddParticipantsViewHolder) {
                openAddPeopleActivity()
            }
        }

        configureConversationAdapter.conversationParticipantInteractionListener = object: ConversationParticipantViewHolder.InteractionListener {
            override fun getLoggedInUser(): UserProfile {
                return userPreference.userProfile
            }

            override fun onUserClick(viewHolder: ConversationParticipantViewHolder) { }

            override fun onOptionsClick(viewHolder: ConversationParticipantViewHolder) {
                // A row without a participant opens no menu.
                viewHolder.participant?.let {
                    presentParticipantOptionsMenu(it)
                }
            }
        }

        configureConversationAdapter.leaveConversationInteractionListener = object : LeaveConversationViewHolder.InteractionListener {
            override fun onLeaveConversationClick(viewHolder: LeaveConversationViewHolder) {
                leaveChannel()
            }
        }
    }

    /**
     * Reports this screen to analytics as the chat DM menu location.
     */
    override val location: AnalyticsManager.Companion.LOCATION get() {
        return AnalyticsManager.Companion.LOCATION.CHAT_DM_MENU
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_configure_conversation)
        (application as SocialMomApplication).appComponent.inject(this)

        setSupportActionBar(toolbar)
        val icon = resources.getDrawable(R.drawable.ic_arrow_back_black_24dp, theme)
        // Tints the back arrow with the primary colour; SRC_ATOP keeps the icon's shape and
        // replaces its colour.
        icon.setColorFilter(resources.getSafeColor(R.color.colorPrimary, theme), PorterDuff.Mode.SRC_ATOP)
        supportActionBar?.setHomeAsUpIndicator(icon)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.configureConversationActivityTitle)

        recyclerView.adapter = configureConversationAdapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)

        openChannel()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        val chatService = this.chatService
        val channel = this.channel
        // The first load happens in openChannel; later resumes refresh the participants.
        if (!isInitialLoad && chatService != null && channel != null) {
            // Disposed on pause, so each time the screen is visible it makes its own refresh
            // request.
            chatService(ChannelOperations.getParticipants(channel.channelId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy({ error ->
                    val errorMessage = error.message ?: getString(R.string.chatServiceDisconnectedMessage)
                    MessageBox.show(this, errorMessage)
                }, { data ->
                    populateContentArray(data.participants)
                })
                .disposeBy(onPause)
        }

        isInitialLoad = false
    }

    fun openChannel() {
        // Without a service the screen stays open but empty after the message.
        val chatService = this.chatService ?: run {
            MessageBox.show(this, getString(R.string.chatServiceDisconnectedMessage))
            return
        }

        val channel = chatInterface.channelToOpen
        if (channel != null) {
            this.channel = channel
            header = ConversationHeader(channel.name)
            isAdmin = channel.isChannelAdmin
            chatService(ChannelOperations.getParticipants(channel.channelId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy({ error ->
                    val errorMessage = error.message ?: getString(R.string.chatServiceDisconnectedMessage)
                    MessageBox.show(this, errorMessage)
                }, { data ->
                    populateContentArray(data.participants)
                })
                .disposeBy(onPause)
        } else {
            // With no channel to show, the alert's OK button closes the screen.
            alert(getString(R.string.currentConversationNotOpen), "") {
                positiveButton(android.R.string.ok) { finish() }
            }.show()
        }
    }

    /**
     * Rebuilds every row from scratch. For example, 3 users give 9 rows: header, "People" section,
     * add button, 3 participants, blank section, leave button, blank section.
     */
    private fun populateContentArray(users: List<ChatParticipant>) {
        contentArray.clear()
        contentArray.add(header)
        createSection(R.string.peopleSectionHeader)
        contentArray.add(addPeopleButton)
        contentArray.addAll(users.map {
            ConversationParticipant(it.user, it.isOnline)
        })
        // Sections with a null title act as untitled separators around the leave button.
        createSection( null)
        contentArray.add(leaveConversationButton)
        createSection( null)
        configureConversationAdapter.notifyDataSetChanged()
    }

    private fun createSection(titleResourceId: Int?) {
        contentArray.add(
            SectionHeaderViewHolder.Header(titleResourceId?.let { getString(it) })
        )
    }

    private fun openAddPeopleActivity() {
        val intent = Intent(this, AddParticipantsActivity::class.java)
        // The mode is sent as its ordinal, so the receiving screen must map it back by position
        // and reordering that enum would change its meaning.
        intent.putExtra("ADD_PARTICIPANTS_MODE_KEY", AddParticipantsMode.addParticipants.ordinal)
        startActivity(intent)
    }

    private fun presentParticipantOptionsMenu(user: UserProfile) {
        // Non-admins get no menu at all.
        if (!isAdmin) {
            return
        }

        val options = listOf(getString(R.string.kickGroupUserMessage))
        selector(getString(R.string.moreActionsMenuTitle), options) { _, i ->
            if (i == 0) {
                // The kick runs only after the user confirms.
                ConfirmationMessageBox.show(this, getString(R.string.confirmKickUser, user.usernameOrDisplayName), {
                    removeUser(user.accountId)
                })
            }
        }
    }

    fun removeUser(userId: String) {
        val chatService = this.chatService ?: return
        val channelId = channel?.channelId ?: return
        // On success the row is removed locally instead of fetching the list again.
        chatService(ChannelOperations.removeParticipant(channelId, userId))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy({ error ->
                val errorMessage = error.message ?: error.localizedMessage
                MessageBox.show(this, errorMessage ?: "Unknown Error")
            }, {
                // Matches on accountId; if no row matches, for example after a refresh already
                // dropped the user, the list is left as it is.
                val index = contentArray.indexOfFirst {
                    (it as? ConversationParticipant)?.userBrief?.accountId == userId
                }
                if (index >= 0) {
                    contentArray.removeAt(index)
                    configureConversationAdapter.notifyDataSetChanged()
                }
            })
            .disposeBy(onPause)
    }

    private fun leaveChannel() {
        val chatService = this.chatService ?: return
        // Both channel fields must be present, or the leave does nothing and shows no message.
        val channelId = channel?.channelId ?: return
        val channelType = channel?.channelType ?: return

        chatService(ChannelOperations.leaveChannel(channelId, channelType))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy({ error ->
                val errorMessage = error.message ?: error.localizedMessage
                MessageBox.show(this, errorMessage ?: "Unknown Error" )
            }, {
                // Records on the shared chatInterface that the user left, then closes this screen.
                chatInterface.leftGroupConversation = true
                finish()
            })
            .disposeBy(onPause)
    }
}
