/*
 * Row for an incoming text message that shrinks to a brief form when it continues the same
 * author's run. Briefness depends only on the previous row passed at construction, so callers must
 * pass the row shown directly above. In brief form the avatar, name and time are blanked, and a
 * second view type is reported so the list can use a separate layout.
 */
package mom.social.socialmom.ViewModel.Chat

import mom.social.socialmom.Model.Chat.ChatMessage
import mom.social.socialmom.View.RecyclerView.ViewType

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Seconds
import org.joda.time.format.DateTimeFormat

class IncomingConversationMessageViewModel(
        message: ChatMessage,
        previousMessageViewModel: ConversationCellViewModel?
) : IncomingMessageViewModel, ViewType {



    companion object {
        val incomingMessageViewType = -1309307578
        val incomingMessageBriefViewType = 889240488
    }

    override val messageId = message.messageId
    val authorId = message.author?.accountId

    val isBrief = run {
        // if the last message is from the same author, then make it brief
        val brief = (authorId ?: "System").let { aId ->
            if (previousMessageViewModel != null && previousMessageViewModel is IncomingConversationMessageViewModel) {
                val thisTime = message.createdAt
                val prevTime = previousMessageViewModel.createdAt
                val prevAuthor = previousMessageViewModel.authorId
                // The gap must be under 1800 seconds. The same author 29 minutes later is brief,
                // but 30 minutes later is not. A negative gap also passes.
                prevAuthor != null && prevAuthor == aId && Seconds.secondsBetween(prevTime, thisTime).seconds < 60 * 30
            } else false
        }
        brief
   }

    override val createdAt = message.createdAt
    /**
     * A null message text becomes an empty string.
     */
    val message = message.message ?: ""
    val profilePictureUrl = if (isBrief) null else message.author?.profilePictureURL
    val usernameOrDisplayName = if (isBrief) "" else message.author?.usernameOrDisplayName  ?: ""
    val messageTime = if (isBrief) "" else getMessageTime(message.createdAt)

    private fun getMessageTime(createdAt: DateTime): String {
        val zone = DateTimeZone.getDefault()
        return DateTime(createdAt, DateTimeZone.UTC)
            .withZone(zone)
            .toString(DateTimeFormat.shortTime())
    }

    override val viewType: Int
        get() = if (isBrief) incomingMessageBriefViewType else incomingMessageViewType

}
