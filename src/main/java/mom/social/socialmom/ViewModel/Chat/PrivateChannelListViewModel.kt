package mom.social.socialmom.ViewModel.Chat

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject
import kotlin.properties.Delegates
import mom.social.socialmom.Model.Chat.ChannelNotification
import mom.social.socialmom.Model.Chat.ChannelOperations
import mom.social.socialmom.Model.Chat.InboundNotification
import mom.social.socialmom.Model.Chat.MessageCreatedNotification
import mom.social.socialmom.Model.Common.Constants
import mom.social.socialmom.Service.Chat.ChatInterface
import mom.social.socialmom.Service.Chat.ChatService

/**
 * Keeps the private channel list ordered by latest activity, pages it from the chat service, and
 * moves channels to the top as new messages arrive.
 */
class PrivateChannelListViewModel(val chatInterface: ChatInterface) {

    private val chatService: ChatService?
        get() = chatInterface.chatService

    var nextPageAvailable = true
        private set
    private var channels = arrayListOf<PrivateChannelViewModel>()
    /**
     * Every assignment is pushed to isLoadingSubject, even one that repeats the current value, so
     * observers see each change of the flag.
     */
    private var isLoading: Boolean by Delegates.observable(false, { _, _, newValue ->
        this.isLoadingSubject.onNext(newValue)
    })
    
    private val isLoadingSubject = BehaviorSubject.create<Boolean>()
    private val channelListSubject = BehaviorSubject.create<List<PrivateChannelViewModel>>()

    private val compositeDisposable = CompositeDisposable()
    private var nextPageDisposable: Disposable? = null

    val canLoadNextPage: Boolean
        get() = !isLoading && nextPageAvailable

    fun isLoading(): Observable<Boolean> {
        return this.isLoadingSubject.hide()
    }

    fun getPrivateMessagesObservable(): Observable<List<PrivateChannelViewModel>> {
        return this.channelListSubject.hide()
    }

    fun registerObservers() {
        this.chatService?.let {
            // Notifications are moved to the main thread because the load callbacks also change
            // channels there, which keeps all list updates on one thread.
            val observable = it.inboundNotifications.filter { it is ChannelNotification }.map { it as ChannelNotification }
                .observeOn(AndroidSchedulers.mainThread())

            compositeDisposable.add(observable.subscribeBy(onNext = {
                processNotification(it)
            }))
        }
    }

    fun dispose() {
        // clear() rather than dispose() leaves the container usable, so observers can be
        // registered and pages loaded again afterwards.
        compositeDisposable.clear()
    }

    fun refreshChannelList() {
        val service = this.chatService ?: return

        this.nextPageAvailable = true
        // A full refresh replaces the list, so any next-page load still in flight is dropped.
        nextPageDisposable?.let { compositeDisposable.remove(it) }
        nextPageDisposable = null
        isLoading = true
        // A null cursor asks for the newest page.
        val observable = service.invoke(ChannelOperations.getGroupChannels(null, Constants.Networking.channelsPageSize))
            .map { it.channels.map { PrivateChannelViewModel(it) } }
            .observeOn(AndroidSchedulers.mainThread())

        compositeDisposable.add(observable.subscribeBy(
            onSuccess = {
                isLoading = false

                if (it.size < Constants.Networking.channelsPageSize) {
                    this.nextPageAvailable = false
                }

                // We replace all channels we have with the channels we have just received as this is a full refresh.
                this.channels.clear()
                this.channels.addAll(it)
                this.channelListSubject.onNext(this.channels)
            },
            onError = {
                isLoading = false
            }
        ))
    }

    fun loadNextChannelPage() {
        val service = this.chatService ?: return

        // An empty list has no cursor to page from, so refreshChannelList must succeed first.
        if (isLoading || !this.nextPageAvailable || this.channels.isEmpty()) return

        // The last channel is the oldest by activity. Channels with no message fall back to their
        // creation time.
        val lastChannelMessageTimestamp = this.channels.last().lastMessage?.createdAt ?: this.channels.last().createdAt
        isLoading = true
        val observable = service.invoke(ChannelOperations.getGroupChannels(lastChannelMessageTimestamp, Constants.Networking.channelsPageSize))
            .map { it.channels.map { PrivateChannelViewModel(it) } }
            .observeOn(AndroidSchedulers.mainThread())

        compositeDisposable.add(observable.subscribeBy(
            onSuccess = {
                isLoading = false

                if (it.size < Constants.Networking.channelsPageSize) {
                    this.nextPageAvailable = false
                }

                // This will append to our channel list received as part of an appending refresh
                this.channels.addAll(it)
                this.channelListSubject.onNext(this.channels)
            },
            onError = {
                isLoading = false
            }
        ).also { nextPageDisposable = it })
    }

    private fun processNotification(notification: InboundNotification) {
        when (notification) {
            is MessageCreatedNotification -> {
                this.onMessageReceived(notification)
            }
        }
    }

    private fun onMessageReceived(messageCreatedNotification: MessageCreatedNotification) {
        val index = this.channels.indexOfFirst { it.channelId == messageCreatedNotification.channelId }

        // If we have not loaded this channel via the channel refresh, it will be indexed -1 and we won't bother dealing with a notification for this channel.
        // Any other messages for this channel is not of interest to this view.
        if (index < 0) return

        val message = messageCreatedNotification.toMessage()
        val updateChannel = this.channels[index].channel.channelWithNewMessage(message, true)

        // Since this update the last message in the channel, we move it to position 0 as all lists of channel are sorted descending by last message date
        // Remove this channel from it's current position (as we read it earlier)
        this.channels.removeAt(index)
        // Add a viewModel of the channel to index 0 (at the start of the list)
        this.channels.add(0, PrivateChannelViewModel(updateChannel))

        this.channelListSubject.onNext(this.channels)
    }
}
