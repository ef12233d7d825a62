/*
 * Builds display data for outgoing text chat bubbles, either from a delivered ChatMessage or from
 * a send that failed locally. succeeded compares the new message with the view model passed as
 * previous, and a close follow-up from the same author becomes a brief cell that drops avatar,
 * name and time. The result therefore depends on which neighbour the caller passes in. failed
 * always yields a full cell with a random id and the failure label in place of a time.
 */
package mom.social.socialmom.ViewModel.Chat

import java.util.UUID

import mom.social.socialmom.Model.Chat.ChatMessage
import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.R
import mom.social.socialmom.SocialMomApplication
import mom.social.socialmom.View.RecyclerView.ViewType

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Seconds
import org.joda.time.format.DateTimeFormat

class OutgoingConversationMessageViewModel private constructor(
    val isBrief:        Boolean,
    override val messageId:         String,
    val authorId:       String?,
    val profilePictureUrl:     String?,
    val displayName:    String?,
    val message:        String,
    override val createdAt:         DateTime,
    val messageTime:    String,
    override val deliveryState:     MessageDeliveryState
) : OutgoingMessageViewModel, ViewType {

    /**
     * The two forms are told apart only by these two view type constants.
     */
    override val viewType: Int
        get() = if (isBrief) OutgoingConversationMessageViewModel.outgoingMessageBriefViewType
                else         OutgoingConversationMessageViewModel.outgoingMessageViewType

    companion object {
        val outgoingMessageViewType         = 1813824396
        val outgoingMessageBriefViewType    = 1482588450

        /**
         * Same conversion as the image view model: the instant read in UTC, moved to the default
         * zone and printed in Joda short time style.
         */
        private fun getMessageTime(createdAt: DateTime): String {
            val displayTimeZone = DateTimeZone.getDefault()
            val utcCreatedAt    = DateTime(createdAt, DateTimeZone.UTC)
            val displayTime     = utcCreatedAt.withZone(displayTimeZone)

            return displayTime.toString(DateTimeFormat.shortTime())
        }

        fun succeeded(
                            message: ChatMessage,
                            previousMessageViewModel: ConversationCellViewModel?
        ): OutgoingConversationMessageViewModel {

            // A missing author becomes the literal "System" for the comparison below only; the
            // authorId stored in the new view model is still the nullable account id.
            val authorId = message.author?.accountId ?: "System"

            // Brief when the same author posted the previous message less than 30 minutes earlier
            val isBrief =
                    if (previousMessageViewModel is OutgoingConversationMessageViewModel) {
                        // The gap must be under 1800 seconds: a previous message at 10:00 and this
                        // one at 10:29:59 gives 1799, so brief; at 10:30:00 it gives 1800, so
                        // full.
                        previousMessageViewModel.authorId == authorId &&
                        Seconds.secondsBetween(previousMessageViewModel.createdAt, message.createdAt).seconds < 1800
                    } else {
                        // A null previous view model, an image cell or any other cell type always
                        // gives a full cell.
                        false
                    }

            // Brief cells blank the picture, name and time so the bubble reads as a continuation,
            // and null message text becomes an empty string.
            return OutgoingConversationMessageViewModel(
                    isBrief =           isBrief,
                    messageId =         message.messageId,
                    authorId =          message.author?.accountId,
                    profilePictureUrl = if (isBrief) null else message.author?.profilePictureURL,
                    displayName =       if (isBrief) "" else message.author?.usernameOrDisplayName ?: "",
                    message =           message.message ?: "",
                    createdAt =         message.createdAt,
                    messageTime =       if (isBrief) "" else getMessageTime(message.createdAt),
                    deliveryState =     MessageDeliveryState.succeeded
            )
        }

        /**
         * Never brief, and no neighbour is consulted; the id is a fresh random UUID and createdAt
         * is the current time.
         */
        fun failed(author: UserProfile, messageText: String, ) =
                OutgoingConversationMessageViewModel(
                        isBrief =           false,
                        messageId =         UUID.randomUUID().toString(),
                        authorId =          author.accountId,
                        profilePictureUrl = author.profilePictureURL,
                        displayName =       author.usernameOrDisplayName,
                        message =           messageText,
                        createdAt =         DateTime.now(),
                        messageTime =       SocialMomApplication.appContext.getString(R.string.failedChatStatusMessage),
                        deliveryState =     MessageDeliveryState.failed
                )
    }
}
