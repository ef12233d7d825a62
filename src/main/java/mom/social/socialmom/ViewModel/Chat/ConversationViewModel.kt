/*
 * Turns one chat channel into observable state for a conversation screen: a list of message cells,
 * the participants, the channel name, a loading flag, unread counts and scroll or typing signals.
 * Chat service calls and inbound notifications feed the shared `messagesBuffer` and
 * `participantsBuffer`; each change to these is pushed through a subject that the screen reads
 * through a hidden `Observable`. `registerObservers` should be called once before `openChannel`,
 * and `dispose` when the screen goes away. Results are observed on the main thread, so the buffers
 * are changed only there.
 */
package mom.social.socialmom.ViewModel.Chat

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import kotlin.properties.Delegates
import mom.social.socialmom.R
import mom.social.socialmom.Model.Chat.Channel
import mom.social.socialmom.Model.Chat.ChannelNotification
import mom.social.socialmom.Model.Chat.ChannelOperations
import mom.social.socialmom.Model.Chat.ChannelTypes
import mom.social.socialmom.Model.Chat.ChatMessage
import mom.social.socialmom.Model.Chat.ChatMessageType
import mom.social.socialmom.Model.Chat.InboundNotification
import mom.social.socialmom.Model.Chat.MeetupChannel
import mom.social.socialmom.Model.Chat.MessageCreatedNotification
import mom.social.socialmom.Model.Chat.MessageDeletedNotification
import mom.social.socialmom.Model.Chat.MessageModifiedNotification
import mom.social.socialmom.Model.Chat.MessageOperations
import mom.social.socialmom.Model.Chat.NotifyTypingBegan
import mom.social.socialmom.Model.Chat.NotifyTypingEnded
import mom.social.socialmom.Model.Chat.ParticipantRemovedNotification
import mom.social.socialmom.Model.Chat.ParticipantsInvitedNotification
import mom.social.socialmom.Model.Chat.SendReadReceipt
import mom.social.socialmom.Model.Chat.TypingEvent
import mom.social.socialmom.Model.Chat.TypingNotification
import mom.social.socialmom.Model.Chat.UserJoinedNotification
import mom.social.socialmom.Model.Chat.UserLeftNotification
import mom.social.socialmom.Model.Chat.UserStatusModifiedNotification
import mom.social.socialmom.Model.Common.Constants
import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.Service.Chat.ChatInterface
import mom.social.socialmom.Service.Chat.ChatService
import mom.social.socialmom.Utilities.DiagnosticLevel
import mom.social.socialmom.Utilities.DiagnosticScope
import mom.social.socialmom.Utilities.Diagnostics
import mom.social.socialmom.Utilities.OrderedSet
import mom.social.socialmom.core.Networking.Managers.UtilityRepository
import mom.social.socialmom.core.UserPreferences
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

/**
 * Holds per-conversation state; each chat operation goes through `chatService` and is skipped when
 * no service is available.
 */
class ConversationViewModel(private val context: Context, val channel: Channel, val currentUser: UserProfile, val utilitiesApi: UtilityRepository, val userPreferences: UserPreferences, val chatInterface: ChatInterface) {
    /**
     * Read from `chatInterface` on every access, so a service that appears or disappears later is
     * picked up; a null value makes sends, loads and notifications do nothing.
     */
    private val chatService: ChatService?
        get() = chatInterface.chatService

    /**
     * Local typing flag so that typing-began and typing-ended are each sent only once per change
     * rather than on every keystroke.
     */
    private var isTyping = false

    /**
     * Count of message cells newer than `lastSeenMessageTimeStamp`; recomputed by
     * `updateUnreadMessageCount` and carried in `NewMessageInfo`.
     */
    var unreadMessageCount = 0
        private set

    /**
     * Participants looked up by account id (see `removeForKey` and `getValueForKey`) while keeping
     * a display order that typing changes rearrange.
     */
    private var participantsBuffer = OrderedSet<String, ConversationParticipant>()

    /**
     * The cells shown on screen, oldest first; the same mutable list is emitted again after each
     * change rather than a new copy.
     */
    private var messagesBuffer = ArrayList<ConversationCellViewModel>()

    /**
     * Every assignment, even to the same value, is forwarded to `isLoadingSubject`, so the spinner
     * state is never set without being published.
     */
    private var _isLoading by Delegates.observable(false) { _, _, newValue ->
        isLoadingSubject.onNext(newValue)
    }

    /**
     * Group and event channels count as private; every other channel type, meetups included, is
     * public.
     */
    private fun isPrivateChannel() = channel.channelType == ChannelTypes.group || channel.channelType == ChannelTypes.event

    private fun isPublicChannel() = !isPrivateChannel()

    private val channelNameSubject = PublishSubject.create<String>()

    private val participantsSubject = BehaviorSubject.create<Iterable<ConversationParticipant>>()

    internal val isLoadingSubject = BehaviorSubject.create<Boolean>()

    private val messagesSubject = BehaviorSubject.create<List<ConversationCellViewModel>>()

    private val newMessagesSubject = PublishSubject.create<NewMessageInfo>()

    /**
     * Cleared when the first page comes back shorter than the page size, meaning there are no
     * older pages.
     */
    private var prevPageAvailable = true

    /**
     * Users currently typing, keyed by account id; filled on typing-began and emptied on
     * typing-ended.
     */
    private var typingUsers = HashMap<String, UserProfile>()

    /**
     * Emits the participant index whose typing state changed.
     */
    private val typingUsersSubject = BehaviorSubject.create<Int>()

    private val scrollConversationSubject = PublishSubject.create<Unit>()

    private val compositeDisposable = CompositeDisposable()

    /**
     * Makes one subscription for this channel's notifications and, for private channels only, a
     * second for online-status changes of any user; calling this twice would deliver each
     * notification twice.
     */
    fun registerObservers() {
        // Nothing is registered when no service is available at this point; later calls are needed
        // to subscribe.
        chatService?.let { chatService ->
            compositeDisposable.add(chatService.inboundNotifications
                    .filter { it is ChannelNotification }
                    .map { it as ChannelNotification }
                    .filter { it.channelId == channel.channelId }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(
                            onError = {
                                Diagnostics.sharedInstance.logMessage("Error occurred in ConversationViewModel inboundNotifications observer: $it", DiagnosticLevel.error, DiagnosticScope.chatSystem)
                            },
                            onNext = { notification ->
                                processNotification(notification)
                            }
                    ))

            // Status notifications are not filtered by channel id; `onUserStatusModified` ignores
            // users who are not in `participantsBuffer`.
            if (isPrivateChannel()) {
                compositeDisposable.add(chatService.inboundNotifications
                        .filter { it is UserStatusModifiedNotification }
                        .map { it as UserStatusModifiedNotification }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeBy(
                                onError = {
                                    Diagnostics.sharedInstance.logMessage("Error occurred in ConversationViewModel UserStatusModifiedNotification observer: $it", DiagnosticLevel.error, DiagnosticScope.chatSystem)
                                },
                                onNext = { userStatusModifiedNotification ->
                                    onUserStatusModified(userStatusModifiedNotification)
                                }
                        ))
            }
        }
    }

    /**
     * `clear` disposes every subscription but leaves the container usable, so `registerObservers`
     * can run again afterwards.
     */
    fun dispose() {
        compositeDisposable.clear()
    }

    /**
     * Starts at midnight on 1 January 1970 in the default zone, so every loaded message counts as
     * unread until one is seen.
     */
    private var lastSeenMessageTimeStamp = DateTime(1970, 1, 1, 0, 0)

    /**
     * Called with the visible list position; positions outside `messagesBuffer` and date headings
     * or other non-message cells are ignored.
     */
    fun updateLastSeenMessageTimeStamp(currentScollPosition: Int) {
        if (currentScollPosition >= 0 && currentScollPosition < messagesBuffer.size) {
            val itemAtCurrentPosition = messagesBuffer[currentScollPosition]
            if (itemAtCurrentPosition is MessageViewModel) {
                //update the last seen message timestamp only if this message is newer than the existing last seen message
                if (itemAtCurrentPosition.createdAt > lastSeenMessageTimeStamp) {
                    updateLastSeenMessageTimeStamp(itemAtCurrentPosition.createdAt)
                }
            }
        }
    }

    /**
     * Always recounts the unread messages after the stamp moves.
     */
    private fun updateLastSeenMessageTimeStamp(timeStamp: DateTime) {
        lastSeenMessageTimeStamp = timeStamp
        updateUnreadMessageCount()
    }

    /**
     * Only a started meetup channel is left explicitly, matching the join done in `openChannel`;
     * the read receipt and typing-ended notice are sent for every channel.
     */
    fun closeConversation() {
        chatService?.let { chatService ->
            if (channel is MeetupChannel && channel.isStarted) {
                compositeDisposable.add(chatService.invoke(ChannelOperations.leaveChannel(channel.channelId, channel.channelType))
                        .subscribeBy(
                                onError = {
                                    Diagnostics.sharedInstance.logMessage("Error invoking leaveChannel: $it", DiagnosticLevel.error, DiagnosticScope.chatSystem)
                                }
                        ))
            }
        }

        sendReadReceipt()
        notifyTypingEnded()
    }

    /**
     * Read receipts are sent for group and event channels only.
     */
    fun sendReadReceipt() {
        if (isPrivateChannel()) {
            chatService?.let { chatService ->
                chatService.sendNotification(SendReadReceipt(channel.channelId))
            }
        }
    }

    fun notifyTypingBegan() {
        if (!isTyping) {
            isTyping = true
            chatService?.let { chatService ->
                chatService.sendNotification(NotifyTypingBegan(channel.channelId))
            }
        }
    }

    fun notifyTypingEnded() {
        if (isTyping) {
            isTyping = false
            chatService?.let { chatService ->
                chatService.sendNotification(NotifyTypingEnded(channel.channelId))
            }
        }
    }

    /**
     * Returns the label and action pairs for the menu of a tapped cell; headings and other cell
     * types give an empty list.
     */
    fun modelSelected(model: ConversationCellViewModel): List<Pair<String, () -> Unit>> {
        return when(model) {
            is OutgoingMessageViewModel -> {
                getOutgoingMessageActions(model)
            }
            is IncomingMessageViewModel -> {
                getIncomingMessageActions(model)
            }
            else -> ArrayList()
        }
    }

    /**
     * Deleting another user's message needs channel admin rights or a supermom or admin profile,
     * and is offered only in public channels; in a private channel the list is always empty.
     */
    private fun getIncomingMessageActions(model: IncomingMessageViewModel): List<Pair<String, () -> Unit>> {
        val actions = ArrayList<Pair<String, () -> Unit>>()
        val isCurrentUserSupermomOrAdmin = userPreferences.userProfile.isSupermomOrAdmin

        if (channel.isChannelAdmin || isCurrentUserSupermomOrAdmin) {
            if (isPublicChannel()) {
                val deleteActionText = context.getString(R.string.deleteChatMessage)
                val deleteAction = Pair<String, () -> Unit>(deleteActionText, fun () {
                    deleteMessage(model.messageId)
                })
                actions.add(deleteAction)
            }
        }

        return actions
    }

    /**
     * Own messages can always be deleted; resend is added only for a failed delivery, and the
     * closure resends only text cells, so a failed image gets a resend entry that does nothing.
     */
    private fun getOutgoingMessageActions(model: OutgoingMessageViewModel): List<Pair<String, () -> Unit>> {
        val actions = ArrayList<Pair<String, () -> Unit>>()
        if (model.deliveryState == MessageDeliveryState.failed) {
            val resendActionText = context.getString(R.string.resendChatMessage)
            val resendAction = Pair<String, () -> Unit>(resendActionText, fun() {
                if (model is OutgoingConversationMessageViewModel) {
                    resendTextMessage(model.messageId, model.message)
                }
            })
            actions.add(resendAction)
        }

        val deleteActionText = context.getString(R.string.deleteChatMessage)
        val deleteAction = Pair<String, () -> Unit>(deleteActionText, fun() {
            deleteMessage(model.messageId)
        })
        actions.add(deleteAction)

        return actions
    }

    val channelName: Observable<String>
        get() = channelNameSubject.hide()

    val participants: Observable<Iterable<ConversationParticipant>>
        get() = participantsSubject.hide()

    val isLoading: Observable<Boolean>
        get() = isLoadingSubject.hide()

    val messages: Observable<List<ConversationCellViewModel>>
        get() = messagesSubject.hide()

    val newMessages: Observable<NewMessageInfo>
        get() = newMessagesSubject.hide()

    /**
     * Maps each message list to an empty string when there is anything to show, otherwise to the
     * text for the empty state.
     */
    val emptyConversationObservable: Observable<String>
        get() {
            return messagesSubject.hide()
                .map { messages ->
                    if (messages.isNotEmpty()) {
                        ""
                    } else {
                        // A meetup that has not started gets its own text, since `openChannel`
                        // loads no messages for it.
                        if (channel is MeetupChannel && !channel.isStarted) {
                            context.getString(R.string.meetupNotStartedMessage)
                        } else {
                            context.getString(R.string.emptyConversationMessage)
                        }
                    }
                }
        }

    val scrollConversation: Observable<Unit>
        get() = scrollConversationSubject.hide()

    val typingUserObservable: Observable<Int>
        get() = typingUsersSubject.hide()

    /**
     * Emits the channel name from a fresh server copy of the channel; errors are only logged.
     */
    fun refreshChannelName() {
        chatService?.let { chatService ->
            val channelNameObservable = chatService.invoke(ChannelOperations.getChannel(channel.channelId))
                    .observeOn(AndroidSchedulers.mainThread())

            compositeDisposable.add(channelNameObservable.subscribeBy(
                    onError = {
                        Diagnostics.sharedInstance.logMessage(it.message ?: it.localizedMessage
                        ?: "Error refreshing Channel Name", DiagnosticLevel.error, DiagnosticScope.chatSystem)
                    },
                    onSuccess = {
                        channelNameSubject.onNext(it.name)
                    }
            ))
        }
    }

    /**
     * Private channels load at once; a started public meetup must be joined first and loads only
     * after the join succeeds.
     */
    fun openChannel() {
        if (isPrivateChannel()) {
            loadParticipants()
            loadInitialMessagePage()
        } else {
            if (channel is MeetupChannel && channel.isStarted) {
                chatService?.let { chatService ->
                    val joinChannelObservable = chatService.invoke(ChannelOperations.joinChannel(channel.channelId))
                    compositeDisposable.add(joinChannelObservable.subscribeBy(
                            onError = {
                                Diagnostics.sharedInstance.logMessage("An error occurred invoking joinChannel: $it", DiagnosticLevel.error, DiagnosticScope.chatSystem)
                            },
                            onSuccess = {
                                loadParticipants()
                                loadInitialMessagePage()
                            }
                    ))
                }
            } else {
                // For public channels that are not started meetups, the current buffer (empty when
                // opened first) is emitted so the empty-state text appears.
                messagesSubject.onNext(messagesBuffer)
            }
        }
    }

    /**
     * Replaces the whole participant set with the server list on each success, so a reload undoes
     * local reordering from typing.
     */
    fun loadParticipants() {
        chatService?.let { chatService ->
            val participantsObservable = chatService.invoke(ChannelOperations.getParticipants(channel.channelId))
                    .observeOn(AndroidSchedulers.mainThread())

            compositeDisposable.add(participantsObservable.subscribeBy(
                    onError = {
                        Diagnostics.sharedInstance.logMessage(it.message ?: it.localizedMessage
                        ?: "Error loading participants", DiagnosticLevel.error, DiagnosticScope.chatSystem)
                    },
                    onSuccess = { getParticipantsResponse ->
                        val participants = getParticipantsResponse.participants.map {
                            // Online state is kept only for private channels; everyone in a public
                            // channel is shown offline.
                            val isParticipantOnline = if (isPrivateChannel()) {
                                it.isOnline
                            } else {
                                false
                            }

                            ConversationParticipant(userBrief = it.user, isOnline = isParticipantOnline)
                        }

                        participantsBuffer = OrderedSet(participants)
                        participantsSubject.onNext(participantsBuffer)
                    }
            ))
        }
    }

    /**
     * Replaces the buffer with the newest page; a load already in progress makes this a no-op, and
     * `return` leaves the whole method because `let` is inline.
     */
    fun loadInitialMessagePage() {
        chatService?.let { chatService ->

            if (_isLoading) {
                return
            }

            // Reset before the request so that a new first page assumes older pages exist until
            // the reply says otherwise.
            prevPageAvailable = true
            _isLoading = true

            // A null end date asks for the latest page of `messagesPageSize` messages.
            val loadMessagesObservable = chatService.invoke(ChannelOperations.getMessages(channelId = channel.channelId, endDate = null, pageSize = Constants.Networking.messagesPageSize))
                    .map { messagePage ->
                        return@map messagePage.messages.reversed()
                                .fold(emptyList<ConversationCellViewModel>()) { accumulator, message ->
                                    val prevMessageViewModel = accumulator.lastOrNull()
                                    // The page is reversed and then folded, each message getting
                                    // the last cell built so far, so date headings are decided by
                                    // neighbours in the reversed order.
                                    accumulator.plus(mapMessage(message, prevMessageViewModel))
                                }
                    }
                    .observeOn(AndroidSchedulers.mainThread())

            // On failure the flag is cleared and the old buffer is emitted again, so the screen
            // leaves the loading state.
            compositeDisposable.add(loadMessagesObservable.subscribeBy(
                    onError = {
                        Diagnostics.sharedInstance.logMessage("Error loading initial message page: $it", DiagnosticLevel.error, DiagnosticScope.chatSystem)
                        _isLoading = false
                        messagesSubject.onNext(messagesBuffer)
                    },
                    onSuccess = { messages ->
                        if (messages.size < Constants.Networking.messagesPageSize) {
                            // The count compared is of cells, which includes date headings and
                            // leaves out dropped system messages; with a page size of 50 and 30
                            // cells, no earlier page is expected.
                            prevPageAvailable = false
                        }

                        messagesBuffer = ArrayList(messages)
                        sendReadReceipt()

                        if (messages.isNotEmpty()) {
                            // The newest loaded message counts as seen, so the unread count after
                            // a load is 0.
                            updateLastSeenMessageTimeStamp(messages.last().createdAt)
                        }

                        _isLoading = false
                        messagesSubject.onNext(messages)
                        scrollConversationSubject.onNext(Unit) //scroll to the bottom of the list
                    }
            ))
        }
    }

    /**
     * Returns zero, one or two cells: an optional date heading followed by the message cell.
     */
    private fun mapMessage(message: ChatMessage, prevMessageViewModel: ConversationCellViewModel?): List<ConversationCellViewModel> {
        var messages = mutableListOf<ConversationCellViewModel>()


        //add a section heading for the date if we are crossing a date boundary
        val prevMessageTimeStamp = prevMessageViewModel?.createdAt ?: DateTime(1970, 1, 1, 0, 0)

        // For example, a previous cell at 23:50 and this message at 00:05 the next local day
        // produce a heading before it.
        val currMessageTimeStamp = message.createdAt
        if (verifyDateBoundary(prevMessageTimeStamp, currMessageTimeStamp)) {
            // The first message always gets a heading, because the 1970 fallback date differs from
            // any recent date.
            messages.add(ConversationDateHeadingViewModel(createdAt = currMessageTimeStamp))
        }

        // messages without an author are attributed to the system account
        val currMessageUserId = message.author?.accountId ?: "SYSTEM"
        // Outgoing or incoming is decided only by comparing the author's account id with the
        // current user; author-less messages use "SYSTEM" and are therefore shown as incoming.
        when (message.messageType) {
            // Text cells get the previous cell, which they may use to group consecutive messages;
            // image cells are built without it.
            ChatMessageType.text -> {
                if (currMessageUserId == currentUser.accountId) {
                    //outgoing message that was successfully sent
                    val messageVM = OutgoingConversationMessageViewModel.succeeded(message = message, previousMessageViewModel = prevMessageViewModel)
                    messages.add(messageVM)
                } else {
                    messages.add(IncomingConversationMessageViewModel(message = message, previousMessageViewModel = prevMessageViewModel))
                }
            }
            ChatMessageType.image -> {
                if (currMessageUserId == currentUser.accountId) {
                    messages.add(OutgoingConversationImageViewModel.succeeded(message = message))
                } else {
                    messages.add(IncomingConversationImageViewModel(message = message))
                }
            }
            // A system message that cannot be turned into a cell is dropped together with any
            // heading made for it.
            ChatMessageType.system -> {
                try {
                    val cellMessage: ConversationCellViewModel = ChatSystemMessageViewModel(message)
                    messages.add(cellMessage)
                } catch (ex: InvalidSystemMessageException) {
                    return emptyList()
                }
            }
            else -> {}
        }

        // Other message types yield at most the date heading.
        return messages
    }

    /**
     * Sends trimmed text; sending counts as the end of typing.
     */
    fun sendMessage(messageText: String) {
        val chatService = this.chatService ?: return

        val message = messageText.trim()

        notifyTypingEnded()

        val sendMessageObservable = chatService.invoke(MessageOperations.createMessage(channelId = channel.channelId, messageType = ChatMessageType.text, message = message))
                .observeOn(AndroidSchedulers.mainThread())

        // A failed send adds a local failed cell (no date heading) so it can be resent from its
        // menu.
        compositeDisposable.add(sendMessageObservable.subscribeBy(
                onError = {
                    val newMessageViewModel = OutgoingConversationMessageViewModel.failed(author = currentUser, messageText = message)
                    messagesBuffer.add(newMessageViewModel)
                    messagesSubject.onNext(messagesBuffer)
                },
                onSuccess = { newMessage ->
                    val prevMessageViewModel = messagesBuffer.lastOrNull()
                    val newMessageViewModels = mapMessage(newMessage, prevMessageViewModel)
                    messagesBuffer.addAll(newMessageViewModels)

                    sendReadReceipt()

                    val now = DateTime.now()
                    updateLastSeenMessageTimeStamp(now)

                    messagesSubject.onNext(messagesBuffer)
                    scrollConversationSubject.onNext(Unit) //scroll to the bottom of the list
                }
        ))
    }

    /**
     * Sends the text again; on success the failed cell is removed and the new cell appended at the
     * end, on failure a new failed cell takes the old one's place.
     */
    fun resendTextMessage(messageId: String, messageText: String) {
        val chatService = this.chatService ?: return

        val messageToSend = messageText.trim()

        val sendMessageObservable = chatService.invoke(MessageOperations.createMessage(channelId = channel.channelId, messageType = ChatMessageType.text, message = messageToSend))
                .observeOn(AndroidSchedulers.mainThread())

        compositeDisposable.add(sendMessageObservable.subscribeBy(
                onError = {
                    val newMessageViewModel = OutgoingConversationMessageViewModel.failed(author = currentUser, messageText = messageToSend)
                    val failedMessageIdx = messagesBuffer.indexOfFirst { (it is OutgoingConversationMessageViewModel) && it.messageId == messageId }
                    if (failedMessageIdx >= 0) {
                        // Replacing keeps the failed message at its place in the list; appending
                        // is used only when the old cell is gone.
                        messagesBuffer[failedMessageIdx] = newMessageViewModel
                    } else {
                        messagesBuffer.add(newMessageViewModel)
                    }
                    messagesSubject.onNext(messagesBuffer)
                },
                onSuccess = { newMessage ->
                    val prevMessageIdx = messagesBuffer.indexOfFirst { (it is OutgoingConversationMessageViewModel) && it.messageId == messageId }
                    if (prevMessageIdx >= 0) {
                        messagesBuffer.removeAt(prevMessageIdx)
                    }

                    val prevMessageViewModel = messagesBuffer.lastOrNull()
                    val newMessageViewModels = mapMessage(newMessage, prevMessageViewModel)

                    if (newMessageViewModels.isNotEmpty()) {
                        // Only the last mapped cell, the message itself, is appended; a date
                        // heading produced for it is not.
                        messagesBuffer.add(newMessageViewModels.last())
                        messagesSubject.onNext(messagesBuffer)
                    }

                    sendReadReceipt()
                }
        ))
    }

    /**
     * Uploads the image first and then sends a message whose text is the upload result; a failure
     * at either step adds a failed image cell built from the local uri and size.
     */
    fun sendImage(image: Bitmap, imageUri: Uri, imageWidth: Int, imageHeight: Int) {
        val chatService = this.chatService ?: return

        utilitiesApi.uploadImage(image = image)
                .success {
                    val sendMessageObservable = chatService.invoke(MessageOperations.createMessage(channelId = channel.channelId, messageType = ChatMessageType.image, message = it))
                            .observeOn(AndroidSchedulers.mainThread())

                    compositeDisposable.add(sendMessageObservable.subscribeBy(
                            onError = {
                                buildFailedImageMessage(imageUri, imageWidth, imageHeight)
                            },
                            onSuccess = { newMessage ->
                                handleNewMessage(newMessage)
                            }
                    ))
                }
                .fail {
                    buildFailedImageMessage(imageUri, imageWidth, imageHeight)
                }
    }

    /**
     * Appends the cells for a sent message, marks everything up to now as seen and scrolls to the
     * bottom.
     */
    fun handleNewMessage(newMessage: ChatMessage){
        val prevMessageViewModel = messagesBuffer.lastOrNull()
        val newMessageViewModels = mapMessage(newMessage, prevMessageViewModel)

        messagesBuffer.addAll(newMessageViewModels)

        sendReadReceipt()

        val now = DateTime.now()
        updateLastSeenMessageTimeStamp(now)

        messagesSubject.onNext(messagesBuffer)
        scrollConversationSubject.onNext(Unit) //scroll to the bottom of the list
    }

    /**
     * The failed cell holds the local image, so it can be shown without an uploaded copy.
     */
    fun buildFailedImageMessage(imageUri: Uri, imageWidth: Int, imageHeight: Int){
        val newMessageViewModel = OutgoingConversationImageViewModel.failed(currentUser, imageUri, imageWidth, imageHeight)
        messagesBuffer.add(newMessageViewModel)
        messagesSubject.onNext(messagesBuffer)
    }

    /**
     * Removes the first cell with a matching message id only after the server confirms the delete;
     * failures are only logged.
     */
    fun deleteMessage(messageId: String) {
        chatService?.let { chatService ->
            val deleteMessageObservable = chatService.invoke(MessageOperations.deleteMessage(messageId))
                    .observeOn(AndroidSchedulers.mainThread())

            compositeDisposable.add(deleteMessageObservable.subscribeBy(onError = {
                Diagnostics.sharedInstance.logMessage("An error occurred while invoking deleteMessage: $it", DiagnosticLevel.error, DiagnosticScope.chatSystem)
            },
                    onSuccess = {
                        val index = messagesBuffer.indexOfFirst { it is MessageViewModel && it.messageId == messageId }
                        if (index >= 0) {
                            messagesBuffer.removeAt(index)
                            messagesSubject.onNext(messagesBuffer)
                        }
                    }
            ))
        }
    }

    /**
     * Counts message cells created strictly after the seen time; with cells at 10:00, 10:05 and
     * 10:10 and a seen time of 10:05, the count is 1.
     */
    private fun updateUnreadMessageCount() {
        unreadMessageCount = messagesBuffer
                .filterIsInstance<MessageViewModel>()
                .filter { it.createdAt > lastSeenMessageTimeStamp }
                .count()
    }

    /**
     * Notification types not listed here are ignored.
     */
    private fun processNotification(notification: InboundNotification) {
        when (notification) {
            is TypingNotification -> onTypingStateChanged(notification)
            is MessageCreatedNotification -> onMessageReceived(notification)
            is MessageModifiedNotification -> onMessageModified(notification)
            is MessageDeletedNotification -> onMessageDeleted(notification)
            is UserJoinedNotification -> onUserJoined(notification)
            is UserLeftNotification -> onUserLeft(notification)
            is ParticipantsInvitedNotification -> onParticipantsChanged()
            is ParticipantRemovedNotification -> onParticipantsChanged()
        }
    }

    /**
     * Begin and end update both the typing map and the participant row.
     */
    private fun onTypingStateChanged(typingNotification: TypingNotification) {
        when (typingNotification.typingEvent) {
            TypingEvent.typingBegan -> {
                typingUsers[typingNotification.user.accountId] = typingNotification.user
                showTypingParticipant(typingNotification.user)
            }
            TypingEvent.typingEnded -> {
                hideTypingParticipant(typingNotification.user.accountId)
                typingUsers.remove(typingNotification.user.accountId)
            }
            else -> {}
        }
    }

    /**
     * A received message is not marked seen, so it is counted unread until scrolling reaches it;
     * the author picture is null when there is no author.
     */
    private fun onMessageReceived(messageCreatedNotification: MessageCreatedNotification) {
        sendReadReceipt()

        val prevMessageViewModel = messagesBuffer.lastOrNull()
        val newMessageViewModels = mapMessage(messageCreatedNotification.toMessage(), prevMessageViewModel)
        messagesBuffer.addAll(newMessageViewModels)
        messagesSubject.onNext(messagesBuffer)

        updateUnreadMessageCount()
        val newMessageInfo = NewMessageInfo(messageCreatedNotification.message, messageCreatedNotification.author?.profilePictureURL, unreadMessageCount)
        newMessagesSubject.onNext(newMessageInfo)
    }

    private fun onMessageModified(messageModifiedNotification: MessageModifiedNotification) {
        // Only incoming text cells are edited; own messages and images keep their shown content.
        val index = messagesBuffer.indexOfFirst { it is IncomingConversationMessageViewModel && it.messageId == messageModifiedNotification.messageId }

        if (index >= 0) {
            messagesBuffer.removeAt(index)

            // The cell now before that index is used as the previous cell, so grouping follows the
            // new neighbour.
            val prevMessageViewModel = if (index > 0) messagesBuffer[index - 1] else null
            val newMessageViewModels = mapMessage(messageModifiedNotification.toMessage(), prevMessageViewModel)

            if (!messagesBuffer.isEmpty()) {
                // Only the message cell is put back at the same index; a date heading made by the
                // mapping is not inserted.
                messagesBuffer.add(index, newMessageViewModels.last())
                messagesSubject.onNext(messagesBuffer)
            }

            sendReadReceipt()
        }
    }

    /**
     * Emits a `NewMessageInfo` with no text or picture so observers get the lowered unread count.
     */
    fun onMessageDeleted(messageDeletedNotification: MessageDeletedNotification) {
        val index = messagesBuffer.indexOfFirst { it is MessageViewModel && it.messageId == messageDeletedNotification.messageId }

        if (index >= 0) {
            messagesBuffer.removeAt(index)
            messagesSubject.onNext(messagesBuffer)

            updateUnreadMessageCount()

            val newMessageInfo = NewMessageInfo(null, null, unreadMessageCount)
            newMessagesSubject.onNext(newMessageInfo)
        }
    }

    internal fun onUserJoined(userJoinedNotification: UserJoinedNotification) {
        // New participants start offline until a status notification arrives.
        participantsBuffer.add(ConversationParticipant(userBrief = userJoinedNotification.user, isOnline = false))
        participantsSubject.onNext(participantsBuffer)
    }

    /**
     * In private channels the name is refreshed after someone leaves.
     */
    internal fun onUserLeft(userLeftNotification: UserLeftNotification) {
        participantsBuffer.removeForKey(key = userLeftNotification.accountId)
        participantsSubject.onNext(participantsBuffer)

        if (isPrivateChannel()) {
            refreshChannelName()
        }
    }

    /**
     * Invites and removals are handled by reloading the name and the whole participant list
     * instead of editing the set.
     */
    fun onParticipantsChanged() {
        refreshChannelName()
        loadParticipants()
    }

    /**
     * Changes the participant object in place and emits the same set again so the row redraws.
     */
    internal fun onUserStatusModified(userStatusModifiedNotification: UserStatusModifiedNotification) {
        val participant = participantsBuffer.getValueForKey(userStatusModifiedNotification.user.accountId)
        if (participant != null) {
            participant.isOnline = userStatusModifiedNotification.isOnline
            participantsSubject.onNext(participantsBuffer)
        }
    }

    /**
     * Both instants are changed to calendar dates in the device's default zone; the result is true
     * when these dates differ, such as 23:30 and 00:10 the next day.
     */
    private fun verifyDateBoundary(prevDate: DateTime, currDate: DateTime): Boolean {
        val prevDateUTC = DateTime(prevDate, DateTimeZone.UTC).withZone(DateTimeZone.getDefault()).toLocalDate()
        val currDateUTC = DateTime(currDate, DateTimeZone.UTC).withZone(DateTimeZone.getDefault()).toLocalDate()
        return !prevDateUTC.isEqual(currDateUTC)
    }

    /**
     * Moves a typing participant to the top of the list; the emitted index is the row it held
     * before the move, not 0.
     */
    private fun showTypingParticipant(user: UserProfile) {
        val participant = participantsBuffer.getValueForKey(user.accountId)
        val participantIndex = participantsBuffer.getIndexForKey(user.accountId)

        if (participant != null && participantIndex != null) {
            participant.isTyping = true
            participantsBuffer.removeAt(participantIndex)
            participantsBuffer.insert(0, participant)
            participantsSubject.onNext(participantsBuffer)
            typingUsersSubject.onNext(participantIndex)
        }
    }

    /**
     * Only clears the flag and emits the current index; the participant keeps its place at the
     * top.
     */
    private fun hideTypingParticipant(accountId: String) {
        val participantIndex = participantsBuffer.getIndexForKey(accountId)
        val participant = participantsBuffer.getValueForKey(accountId)

        if (participant != null && participantIndex != null) {
            participant.isTyping = false
            typingUsersSubject.onNext(participantIndex)
        }
    }
}
