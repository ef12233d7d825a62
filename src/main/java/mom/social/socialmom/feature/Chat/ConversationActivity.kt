package mom.social.socialmom.feature.Chat

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.dhaval2404.imagepicker.ImagePicker

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.melvimex.disposer.disposeBy
import io.melvimex.disposer.onDestroy
import io.melvimex.disposer.onPause

import javax.inject.Inject

import mom.social.socialmom.R
import mom.social.socialmom.Model.Chat.Channel
import mom.social.socialmom.Model.Chat.ChannelOperations
import mom.social.socialmom.Model.Chat.ChannelTypes
import mom.social.socialmom.Service.Chat.ChatInterface
import mom.social.socialmom.Service.Chat.ChatService
import mom.social.socialmom.SocialMomApplication
import mom.social.socialmom.Utilities.Extensions.setNetworkImageOrDefault
import mom.social.socialmom.Utilities.MessageBox
import mom.social.socialmom.View.ArrayAdapters.ConversationArrayAdapter
import mom.social.socialmom.View.ArrayAdapters.ConversationParticipantsAdapter
import mom.social.socialmom.View.ViewHolder.Chat.CellParticipantViewHolder
import mom.social.socialmom.View.ViewHolder.Chat.IncomingChatImageViewHolder
import mom.social.socialmom.View.ViewHolder.Chat.IncomingChatMessageBriefViewHolder
import mom.social.socialmom.View.ViewHolder.Chat.IncomingChatMessageViewHolder
import mom.social.socialmom.View.ViewHolder.Chat.OutgoingChatImageViewHolder
import mom.social.socialmom.View.ViewHolder.Chat.OutgoingChatMessageBriefViewHolder
import mom.social.socialmom.View.ViewHolder.Chat.OutgoingChatMessageViewHolder
import mom.social.socialmom.ViewModel.Chat.ConversationCellViewModel
import mom.social.socialmom.ViewModel.Chat.ConversationParticipant
import mom.social.socialmom.ViewModel.Chat.ConversationViewModel
import mom.social.socialmom.ViewModel.Chat.IncomingConversationImageViewModel
import mom.social.socialmom.ViewModel.Chat.NewMessageInfo
import mom.social.socialmom.ViewModel.Chat.OutgoingConversationImageViewModel
import mom.social.socialmom.ViewModel.Chat.OutgoingConversationMessageViewModel
import mom.social.socialmom.core.platform.AnalyticsManager
import mom.social.socialmom.core.platform.BaseActivity
import mom.social.socialmom.feature.profile.ProfileActivity

import org.jetbrains.anko.alert
import org.jetbrains.anko.selector
import org.jetbrains.anko.startActivity

/**
 * A single chat channel: the message list, the participant strip and the composer. The channel is
 * given by "CHANNEL_ID_KEY", by "INTERLOCUTOR_ID_KEY" (a distinct channel with that user), or else
 * by chatInterface.channelToOpen.
 */
class ConversationActivity : BaseActivity() {

    @Inject lateinit var chatInterface: ChatInterface
    private val chatService: ChatService?
        get() = chatInterface.chatService

    private var channel: Channel? = null
    private var viewModel: ConversationViewModel? = null

    private val messages = arrayListOf<ConversationCellViewModel>()
    private val participants = arrayListOf<ConversationParticipant>()
    private val conversationArrayAdapter = ConversationArrayAdapter(messages)
    private val participantsAdapter = ConversationParticipantsAdapter(participants)

    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
    private val participantsRecyclerView by lazy { findViewById<RecyclerView>(R.id.participantsRecyclerView) }
    private val conversationRecyclerView by lazy { findViewById<RecyclerView>(R.id.conversationRecyclerView) }
    private val emptyConversationTextView by lazy { findViewById<TextView>(R.id.emptyConversationTextView) }
    private val loadingProgressBar by lazy { findViewById<ProgressBar>(R.id.loadingProgressBar) }
    private val newMessageBanner by lazy { findViewById<LinearLayout>(R.id.newMessageBanner) }
    private val newMessageProfileImageView by lazy { findViewById<ImageView>(R.id.newMessageProfileImageView) }
    private val newMessageTextView by lazy { findViewById<TextView>(R.id.newMessageTextView) }
    private val unreadMessageCountTextView by lazy { findViewById<TextView>(R.id.unreadMessageCountTextView) }
    private val attachImageButton by lazy { findViewById<ImageButton>(R.id.attachImageButton) }
    private val messageEditText by lazy { findViewById<EditText>(R.id.messageEditText) }
    private val sendButton by lazy { findViewById<Button>(R.id.sendButton) }

    private val conversationLayoutManager by lazy { LinearLayoutManager(this, RecyclerView.VERTICAL, false).apply { stackFromEnd = true } }

    private val startForImageResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val data = result.data
            when (result.resultCode) {
                Activity.RESULT_OK -> data?.data?.let { sendImage(it) }
                ImagePicker.RESULT_ERROR -> {
                    if (!isDestroyed && !isFinishing) {
                        alert(ImagePicker.getError(data)).show()
                    }
                }
            }
        }

    init {
        conversationArrayAdapter.incomingChatMessageInteractionListener = object : IncomingChatMessageViewHolder.InteractionListener {
            override fun incomingMessageClicked(viewHolder: IncomingChatMessageViewHolder, viewModel: ConversationCellViewModel) {
                presentMessageActions(viewModel)
            }

            override fun openProfile(userId: String) {
                this@ConversationActivity.openProfile(userId)
            }
        }

        conversationArrayAdapter.incomingChatMessageBriefInteractionListener = object : IncomingChatMessageBriefViewHolder.InteractionListener {
            override fun incomingMessageClicked(viewHolder: IncomingChatMessageBriefViewHolder, viewModel: ConversationCellViewModel) {
                presentMessageActions(viewModel)
            }
        }

        conversationArrayAdapter.incomingChatImageInteractionListener = object : IncomingChatImageViewHolder.InteractionListener {
            override fun openProfile(userId: String) {
                this@ConversationActivity.openProfile(userId)
            }

            override fun openImageAttachment(viewHolder: IncomingChatImageViewHolder, viewModel: IncomingConversationImageViewModel) {
                showFullScreenImage(viewModel.imageUrl, viewHolder.messageImageView)
            }
        }

        conversationArrayAdapter.outgoingChatMessageInteractionListener = object : OutgoingChatMessageViewHolder.InteractionListener {
            override fun outgoingMessageClicked(viewHolder: OutgoingChatMessageViewHolder, viewModel: OutgoingConversationMessageViewModel) {
                presentMessageActions(viewModel)
            }
        }

        conversationArrayAdapter.outgoingChatMessageBriefInteractionListener = object : OutgoingChatMessageBriefViewHolder.InteractionListener {
            override fun outgoingMessageClicked(viewHolder: OutgoingChatMessageBriefViewHolder, viewModel: OutgoingConversationMessageViewModel) {
                presentMessageActions(viewModel)
            }
        }

        conversationArrayAdapter.outgoingChatImageInteractionListener = object : OutgoingChatImageViewHolder.InteractionListener {
            override fun outgoingMessageClicked(viewHolder: OutgoingChatImageViewHolder, viewModel: OutgoingConversationImageViewModel) {
                presentMessageActions(viewModel)
            }
        }

        participantsAdapter.conversationParticipantInteractionListener = object : CellParticipantViewHolder.InteractionListener {
            override fun onUserClick(viewHolder: CellParticipantViewHolder) {
                val participant = participants.getOrNull(viewHolder.adapterPosition) ?: return
                openProfile(participant.userBrief.accountId)
            }
        }
    }

    override val location: AnalyticsManager.Companion.LOCATION
        get() = AnalyticsManager.Companion.LOCATION.CHAT_DM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_conversation)
        (application as SocialMomApplication).appComponent.inject(this)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        conversationRecyclerView.adapter = conversationArrayAdapter
        conversationRecyclerView.layoutManager = conversationLayoutManager
        conversationRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                updateLastSeenMessage()
            }
        })

        participantsRecyclerView.adapter = participantsAdapter
        participantsRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        newMessageBanner.setOnClickListener { scrollToBottom() }

        messageEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrBlank()) {
                    viewModel?.notifyTypingEnded()
                } else {
                    viewModel?.notifyTypingBegan()
                }
            }
        })

        sendButton.setOnClickListener { sendMessage() }
        attachImageButton.setOnClickListener { presentImageSourceMenu() }

        if (intent.getBooleanExtra("CONVERSATION_SHOW_KEYBOARD_KEY", false)) {
            messageEditText.requestFocus()
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }

        loadChannel()
    }

    override fun onResume() {
        super.onResume()
        // Leaving the group from ConfigureConversationActivity also closes this screen.
        if (chatInterface.leftGroupConversation) {
            chatInterface.leftGroupConversation = false
            finish()
            return
        }
        startConversation()
    }

    override fun onPause() {
        super.onPause()
        viewModel?.let {
            it.closeConversation()
            it.dispose()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isFinishing) {
            chatInterface.channelToOpen = null
        }
    }

    private fun loadChannel() {
        val chatService = this.chatService ?: run {
            MessageBox.show(this, getString(R.string.chatServiceDisconnectedMessage))
            return
        }

        val channelId = intent.getStringExtra("CHANNEL_ID_KEY")
        val interlocutorId = intent.getStringExtra("INTERLOCUTOR_ID_KEY")
        val channelToOpen = chatInterface.channelToOpen

        when {
            channelId != null && channelToOpen?.channelId == channelId -> openChannel(channelToOpen)
            channelId != null -> {
                chatService(ChannelOperations.getChannel(channelId))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy({ error ->
                        MessageBox.show(this, error.message ?: getString(R.string.chatServiceDisconnectedMessage))
                    }, { channel ->
                        openChannel(channel)
                    })
                    .disposeBy(onDestroy)
            }
            interlocutorId != null -> {
                chatService(ChannelOperations.createGroupChannel(listOf(interlocutorId), true, null, null))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy({ error ->
                        MessageBox.show(this, error.message ?: getString(R.string.errorCreatingNewConversation))
                    }, { channel ->
                        openChannel(channel)
                    })
                    .disposeBy(onDestroy)
            }
            channelToOpen != null -> openChannel(channelToOpen)
            else -> {
                alert(getString(R.string.currentConversationNotOpen), "") {
                    positiveButton(android.R.string.ok) { finish() }
                }.show()
            }
        }
    }

    private fun openChannel(channel: Channel) {
        this.channel = channel
        // ConfigureConversationActivity and AddParticipantsActivity work on channelToOpen.
        chatInterface.channelToOpen = channel
        supportActionBar?.title = channel.name
        if (channel.channelType == ChannelTypes.group) {
            toolbar.setOnClickListener {
                startActivity(Intent(this, ConfigureConversationActivity::class.java))
            }
        }

        viewModel = ConversationViewModel(this, channel, userPreference.userProfile, utilitiesApi, userPreference, chatInterface)
        // A channel that arrives after onResume is started here; otherwise the next onResume does.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            startConversation()
        }
    }

    private fun startConversation() {
        val viewModel = this.viewModel ?: return
        viewModel.registerObservers()
        bindViews(viewModel)
        viewModel.openChannel()
    }

    private fun bindViews(viewModel: ConversationViewModel) {
        viewModel.channelName
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = { supportActionBar?.title = it })
            .disposeBy(onPause)

        viewModel.isLoading
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = { loadingProgressBar.visibility = if (it) View.VISIBLE else View.GONE })
            .disposeBy(onPause)

        viewModel.messages
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = {
                messages.clear()
                messages.addAll(it)
                conversationArrayAdapter.notifyDataSetChanged()
            })
            .disposeBy(onPause)

        viewModel.emptyConversationObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = {
                emptyConversationTextView.text = it
                emptyConversationTextView.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
            })
            .disposeBy(onPause)

        viewModel.participants
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = {
                participants.clear()
                participants.addAll(it)
                participantsAdapter.notifyDataSetChanged()
            })
            .disposeBy(onPause)

        viewModel.typingUserObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = { participantsAdapter.notifyItemChanged(it) })
            .disposeBy(onPause)

        viewModel.scrollConversation
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = { scrollToBottom() })
            .disposeBy(onPause)

        viewModel.newMessages
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = { showNewMessage(it) })
            .disposeBy(onPause)
    }

    private fun showNewMessage(newMessageInfo: NewMessageInfo) {
        if (isAtBottom() || newMessageInfo.unreadMessageCount == 0) {
            newMessageBanner.visibility = View.GONE
            if (newMessageInfo.message != null) {
                scrollToBottom()
            }
            return
        }

        newMessageInfo.message?.let {
            newMessageTextView.text = it
            newMessageProfileImageView.setNetworkImageOrDefault(newMessageInfo.profilePictureUrl, R.drawable.content_profile_default)
        }
        unreadMessageCountTextView.text = newMessageInfo.unreadMessageCount.toString()
        newMessageBanner.visibility = View.VISIBLE
    }

    private fun isAtBottom(): Boolean {
        val lastVisible = conversationLayoutManager.findLastVisibleItemPosition()
        return lastVisible == RecyclerView.NO_POSITION || lastVisible >= messages.size - 2
    }

    private fun scrollToBottom() {
        if (messages.isNotEmpty()) {
            conversationRecyclerView.scrollToPosition(messages.size - 1)
        }
        newMessageBanner.visibility = View.GONE
    }

    private fun updateLastSeenMessage() {
        val viewModel = this.viewModel ?: return
        viewModel.updateLastSeenMessageTimeStamp(conversationLayoutManager.findLastVisibleItemPosition())
        if (viewModel.unreadMessageCount == 0) {
            newMessageBanner.visibility = View.GONE
        } else {
            unreadMessageCountTextView.text = viewModel.unreadMessageCount.toString()
        }
    }

    private fun sendMessage() {
        val viewModel = this.viewModel ?: return
        val text = messageEditText.text.toString()
        if (text.isBlank()) {
            return
        }

        analyticsManager.trackCustomEvent("CHAT_DM_SEND_MESSAGE", location)
        viewModel.sendMessage(text)
        messageEditText.setText("")
    }

    private fun presentImageSourceMenu() {
        if (viewModel == null) {
            return
        }

        val options = listOf(getString(R.string.cd_camera), getString(R.string.cd_gallery))
        selector(null, options) { _, i ->
            when (i) {
                0 -> ImagePicker.with(this)
                    .cameraOnly()
                    .maxResultSize(1200, 1200)
                    .createIntent { startForImageResult.launch(it) }
                1 -> ImagePicker.with(this)
                    .galleryOnly()
                    .maxResultSize(1200, 1200)
                    .createIntent { startForImageResult.launch(it) }
            }
        }
    }

    private fun sendImage(imageUri: Uri) {
        val viewModel = this.viewModel ?: return
        val image = contentResolver.openInputStream(imageUri)?.use { BitmapFactory.decodeStream(it) } ?: return
        viewModel.sendImage(image, imageUri, image.width, image.height)
    }

    private fun presentMessageActions(model: ConversationCellViewModel) {
        val actions = viewModel?.modelSelected(model) ?: return
        if (actions.isEmpty()) {
            return
        }

        selector(getString(R.string.moreActionsMenuTitle), actions.map { it.first }) { _, i ->
            actions[i].second()
        }
    }

    private fun openProfile(userId: String) {
        analyticsManager.trackCustomEvent("CHAT_PROFILE_TAPPED", location)
        startActivity<ProfileActivity>("USER_ID" to userId)
    }

    companion object {
        fun startActivity(activity: Activity?, userId: String, showKeyboard: Boolean) {
            activity ?: return
            val intent = Intent(activity, ConversationActivity::class.java)
            intent.putExtra("INTERLOCUTOR_ID_KEY", userId)
            intent.putExtra("CONVERSATION_SHOW_KEYBOARD_KEY", showKeyboard)
            activity.startActivity(intent)
        }
    }
}
