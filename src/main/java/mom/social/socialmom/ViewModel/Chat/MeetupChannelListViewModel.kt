/*
 * Keeps a paged list of meetup channel view models and publishes it, with a loading flag, through
 * Rx subjects the UI observes. refreshChannelList replaces the list with the first page, and
 * loadNextChannelPage appends the next page, using the last loaded channel as the cursor. A page
 * shorter than the configured size ends paging until the next refresh. setReminder changes a
 * reminder on the server, and on success swaps in a rebuilt entry. All results are handled on the
 * Android main thread, where the shared list and flags change.
 */
package mom.social.socialmom.ViewModel.Chat

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject
import kotlin.properties.Delegates
import mom.social.socialmom.Model.Chat.ChannelOperations
import mom.social.socialmom.Model.Chat.ChatReminderPeriod
import mom.social.socialmom.Model.Chat.MeetupChannel
import mom.social.socialmom.Model.Common.Constants
import mom.social.socialmom.Service.Chat.ChatInterface
import mom.social.socialmom.Service.Chat.ChatService
import mom.social.socialmom.Utilities.DiagnosticLevel
import mom.social.socialmom.Utilities.DiagnosticScope
import mom.social.socialmom.Utilities.Diagnostics

class MeetupChannelListViewModel(val chatInterface: ChatInterface) {
    private val channels = ArrayList<MeetupChannelViewModel>()
    var nextPageAvailable = true
        private set
    /**
     * Every assignment, even of an unchanged value, pushes to isLoadingSubject; the initial false
     * is never emitted, so the subject stays empty until the first load starts.
     */
    private var _isLoading by Delegates.observable(false) {
        _, _, newValue -> isLoadingSubject.onNext(newValue)
    }
    internal val isLoadingSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()
    private val channelListSubject: BehaviorSubject<List<MeetupChannelViewModel>> = BehaviorSubject.create()

    private val compositeDisposable = CompositeDisposable()
    private var nextPageDisposable: Disposable? = null
    private val chatService: ChatService? get() = chatInterface.chatService

    /**
     * Unlike loadNextChannelPage, this does not require any channels to be loaded yet.
     */
    val canLoadNextPage: Boolean
        get() = !_isLoading && nextPageAvailable

    fun isLoading(): Observable<Boolean> {
        return isLoadingSubject.hide()
    }

    fun getMeetupsObservable(): Observable<List<MeetupChannelViewModel>> {
        return channelListSubject.hide()
    }

    fun getEmptyMeetupListObservable(): Observable<Boolean> {
        // The emitted list is ignored and the live channels field is read instead, giving true
        // after, for example, a refresh that returned no channels.
        return channelListSubject.hide().map {
            channels.isEmpty()
        }
    }

    fun dispose() {
        // clear disposes every pending request but keeps the container usable, so later refresh or
        // paging calls can still add requests.
        compositeDisposable.clear()
    }

    fun refreshChannelList() {
        // With no chat service, nothing is requested and the flags stay unchanged.
        val chatService = chatService ?: return
        nextPageAvailable = true
        // Removing from the CompositeDisposable also disposes an in-flight next-page request, so
        // its results cannot be appended to the list this refresh replaces.
        nextPageDisposable?.let { compositeDisposable.remove(it) }
        nextPageDisposable = null
        _isLoading = true
        compositeDisposable.add(chatService(
                ChannelOperations.getMeetupChannels(
                    languages = listOf("en", "fr"),
                    pageStartDate = null,
                    previousChannelId = null,
                    pageSize = Constants.Networking.channelsPageSize)).map {
                    it.channels.map { MeetupChannelViewModel(it) }
                }.observeOn(AndroidSchedulers.mainThread()).subscribeBy(
            onError = {
                _isLoading = false
            },
            onSuccess = { channelsFromServer ->
                _isLoading = false
                if (channelsFromServer.count() < Constants.Networking.channelsPageSize) {
                    // For example, with a page size of 20, a reply of 12 channels ends paging,
                    // while exactly 20 keeps it open even if nothing more exists.
                    nextPageAvailable = false
                }
                channels.clear()
                channels.addAll(channelsFromServer)
                channelListSubject.onNext(channels)
            }
        ))
    }

    fun loadNextChannelPage() {
        val chatService = chatService ?: return

        // Paging needs at least one loaded channel as the cursor, and a load already in progress
        // blocks another, so repeated scroll callbacks send one request.
        if (!_isLoading && nextPageAvailable && channels.isNotEmpty()) {
            // The last entry's start time and id are sent as the cursor the next page starts from.
            val startTime = channels.last().startTime
            val startChannelId = channels.last().channelId

            _isLoading = true
            // The subscription is also kept in nextPageDisposable so a refresh can cancel it.
            compositeDisposable.add(chatService(
                    ChannelOperations.getMeetupChannels(
                        languages = listOf("en", "fr"),
                        pageStartDate = startTime,
                        previousChannelId = startChannelId,
                        pageSize = Constants.Networking.channelsPageSize)).map {
                        it.channels.map { MeetupChannelViewModel(it) }
                    }.observeOn(AndroidSchedulers.mainThread()).subscribeBy(
                onError = {
                    _isLoading = false
                },
                onSuccess = {
                    channelsFromServer ->
                    _isLoading = false
                    if (channelsFromServer.count() < Constants.Networking.channelsPageSize) {
                        nextPageAvailable = false
                    }
                    channels.addAll(channelsFromServer)
                    channelListSubject.onNext(channels)
                }
            ).also { nextPageDisposable = it })
        }
    }

    /**
     * A null reminderPeriod is sent as is and, on success, clears the stored reminder.
     */
    fun setReminder(channelId: String, reminderPeriod: ChatReminderPeriod?) {
        val chatService = chatService ?: return

        // Failures are only logged; the list is left as it was.
        compositeDisposable.add(chatService(
                ChannelOperations.setMeetupReminder(channelId, reminderPeriod)).observeOn(
                AndroidSchedulers.mainThread()).subscribeBy(
                onError = {
                    Diagnostics.sharedInstance.logMessage(
                        message = "An error occurred invoking setMeetupReminder: ${it}",
                        level = DiagnosticLevel.error,
                        scope = DiagnosticScope.chatSystem
                    )
                },
                onSuccess = {
                    displayReminder(channelId, reminderPeriod)
                }
        ))
    }

    /**
     * Runs only after the server accepted the change; a channel id not in the loaded list is
     * ignored.
     */
    private fun displayReminder(channelId: String, reminderPeriod: ChatReminderPeriod?) {
        val index = channels.indexOfFirst { it.channelId == channelId }

        if (index >= 0) {
            val channel = channels[index].channel
            // Copies every field of the current channel in constructor order, replacing only the
            // last with the new reminder value, since the view model only reads from the channel
            // it wraps.
            val updatedChannel = MeetupChannel(
                channel.channelId,
                channel.channelType,
                channel.createdAt,
                channel.name,
                channel.channelImageUrl,
                channel.isChannelAdmin,
                channel.ownerProfilePicture,
                channel.language,
                channel.startTime,
                channel.isStarted,
                channel.registeredUserCount,
                channel.participantCount,
                reminderPeriod?.toValue()
                )
            val updatedViewModel = MeetupChannelViewModel(updatedChannel)
            channels[index] = updatedViewModel
            // Re-emits the list so observers redraw with the replaced entry.
            channelListSubject.onNext(channels)
        }
    }
}
