/*
 * Builds the list of people who can be added to a chat, and sends the chosen ones to the chat
 * service. On construction it loads friends, then suggestions, drops anyone already in the
 * channel, and fills availableInvitees with a matching header list. It emits on dataAvailable only
 * after both requests succeed. Rows are then toggled one at a time, and addSelectedParticipants
 * either invites the selected users into the current channel or creates a group channel with them.
 */
package mom.social.socialmom.ViewModel.Chat

import android.content.Context

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import mom.social.socialmom.Model.Chat.Channel
import mom.social.socialmom.Model.Chat.ChannelOperations
import mom.social.socialmom.Model.Chat.ChannelTypes
import mom.social.socialmom.R
import mom.social.socialmom.Service.Chat.ChatInterface
import mom.social.socialmom.core.Networking.Managers.RelationshipRepository
import mom.social.socialmom.core.UserPreferences

import nl.komponents.kovenant.functional.bind

class AddParticipantsViewModel(private val context: Context,
                               val mode: AddParticipantsMode,
                               var channel: Channel?,
                               existingParticipantIds: List<String> = ArrayList<String>(0),
                               var relationshipRepository: RelationshipRepository,
                               var userPreferences: UserPreferences,
                               private val chatInterface: ChatInterface) {
    /**
     * The getter runs on every access, so a chat service that is gone by the time of sending is
     * caught in addSelectedParticipants rather than at construction.
     */
    private val chatService get() = chatInterface.chatService


    /**
     * Emits once after both lists are filled, or errors if either request fails. A PublishSubject
     * replays nothing, so a subscriber that attaches after that point never hears of it.
     */
    private val dataAvailableSubject = PublishSubject.create<Unit>()
    val dataAvailable: Observable<Unit>
        get() = dataAvailableSubject.hide()

    /**
     * Friends come first, sorted by display name, then suggestions in the order they were
     * returned. Both lists are empty until dataAvailable fires.
     */
    val availableInvitees = ArrayList<ChatInviteeViewModel>()
    /**
     * Runs parallel to availableInvitees: entry i is the section title for invitee i. For example,
     * 3 friends and 2 suggestions give 3 friends-header strings followed by 2 suggested-header
     * strings.
     */
    val contentArrayHeaders = ArrayList<String>()

    init {
        relationshipRepository
                .viewRelationships()
                .bind { existingRelationships ->

                    val filteredRelationships = existingRelationships
                            .filter { existingParticipantIds.contains(it.userId) == false }
                            .sortedBy { it.displayName }

                    availableInvitees.addAll(filteredRelationships.map { friend ->
                        ChatInviteeViewModel(userId = friend.userId,
                                username = friend.username,
                                displayName = friend.displayName,
                                profileUrl = friend.profilePictureUrl,
                                isSelected = false)
                    })

                    val headerText = context.getString(R.string.existingFriendsInviteesHeader)
                    filteredRelationships.forEach {
                        contentArrayHeaders.add(headerText)
                    }

                    // Returning the second promise chains the suggestions request after the
                    // friends one. If either fails, success never runs and dataAvailable signals
                    // the error instead.
                    return@bind relationshipRepository.viewSuggestedRelationships()
                }
                .success { suggestedRelationships ->
                    val filteredRelationships = suggestedRelationships.filter { existingParticipantIds.contains(it.userId) == false }

                    availableInvitees.addAll(filteredRelationships.map { friend ->
                        ChatInviteeViewModel(userId = friend.userId,
                                username = friend.username,
                                displayName = friend.displayName,
                                profileUrl = friend.profilePictureUrl,
                                isSelected = false)
                    })

                    val headerText = context.getString(R.string.suggestedFriendsInviteesHeader)
                    filteredRelationships.forEach {
                        contentArrayHeaders.add(headerText)
                    }

                    dataAvailableSubject.onNext(Unit)
                }
                .fail { error ->
                    dataAvailableSubject.onError(error)
                }
    }

    /**
     * Swaps in a toggled copy instead of mutating the row, and returns it so the caller can rebind
     * that row. An index outside the list throws IndexOutOfBoundsException.
     */
    fun toggleInviteeSelectionAt(index: Int): ChatInviteeViewModel {
        val viewModel = availableInvitees.get(index).toggled()
        availableInvitees[index] = viewModel
        return viewModel
    }

    /**
     * Missing chat service or an empty selection throws right away, before any Completable exists.
     * Callers therefore need a try/catch as well as error handling on the returned Completable.
     */
    @Throws(Exception::class)
    fun addSelectedParticipants(): Completable {
        val chatService = this.chatService
                ?: throw Exception(context.getString(R.string.chatServiceDisconnectedMessage))

        // The user ids of the selected rows, in list order: friends first, then suggestions.
        val participantIds = availableInvitees.filter { it.isSelected }.map { it.userId }

        if (participantIds.size == 0)
            throw Exception(context.getString(R.string.friendsRequiredForConversation))

        val channel = this.channel

        // With a channel set, the selected users are invited into it. Without one, a group channel
        // is created from them.
        return if (channel != null) {
            val inviteParticipantsOperation = if (channel.channelType == ChannelTypes.group || channel.channelType == ChannelTypes.event) {
                ChannelOperations.inviteParticipants(channel.channelId, participantIds)
            } else {
                ChannelOperations.inviteParticipants(channel.channelId, participantIds)
            }

            chatService
                    .invoke(inviteParticipantsOperation)
                    .ignoreElement()
        } else {
            // The created channel is stored in this.channel only on success, so a later call
            // invites into it instead of creating another.
            chatService
                    .invoke(ChannelOperations.createGroupChannel(participantIds, false, null, null))
                    .doOnSuccess { this.channel = it }
                    .doOnError { Completable.error(it) }
                    .ignoreElement()
        }
    }
}
