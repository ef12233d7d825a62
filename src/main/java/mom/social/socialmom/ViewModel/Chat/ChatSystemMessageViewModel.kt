/*
 * Turns a system ChatMessage into text ready to show and a local short time for a conversation
 * row. The constructor reads the type key from message.message and requires parameters. It then
 * builds a localized sentence from the actor, user or users names that type needs. Any unknown key
 * or missing piece raises InvalidSystemMessageException, so a caller must catch it to skip that
 * message.
 */
package mom.social.socialmom.ViewModel.Chat

import mom.social.socialmom.Model.Chat.ChatMessage
import mom.social.socialmom.Model.Chat.SystemMessageParameters
import mom.social.socialmom.Model.Chat.SystemMessageType
import mom.social.socialmom.R
import mom.social.socialmom.SocialMomApplication
import mom.social.socialmom.View.RecyclerView.ViewType

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat

/**
 * Because validation happens in the constructor, an invalid message never produces a half-built
 * row.
 */
class ChatSystemMessageViewModel @Throws(InvalidSystemMessageException::class) constructor(message: ChatMessage) : ConversationCellViewModel, ViewType {
    override val createdAt: DateTime

    val messageId: String
    internal val messageType: SystemMessageType
    val message: String
    val messageTime: String

    init {
        messageId = message.messageId
        createdAt = message.createdAt

        // The body carries a type key, not display text; a null or unrecognised key is rejected
        // below.
        val messageTypeString = message.message ?: throw InvalidSystemMessageException()

        messageType = when (messageTypeString) {
            "accountDeleted" -> SystemMessageType.accountDeleted
            "userLeft" -> SystemMessageType.userLeft
            "userRemoved" -> SystemMessageType.userRemoved
            "userInvited" -> SystemMessageType.userInvited
            else -> throw InvalidSystemMessageException()
        }

        val parameters = message.parameters ?: throw InvalidSystemMessageException()

        this.message = buildMessageString(messageType, parameters)
        this.messageTime = getMessageTime(message.createdAt)
    }

    /**
     * Same instant, shown in the device's default zone in its short locale pattern; for example,
     * 14:30 UTC on a UTC+2 device becomes 16:30 in the local style.
     */
    private fun getMessageTime(createdAt: DateTime): String {
        val timeZone = DateTimeZone.getDefault()
        return DateTime(createdAt, DateTimeZone.UTC).withZone(timeZone).toString(DateTimeFormat.shortTime())
    }

    private fun buildMessageString(messageType: SystemMessageType,
                                   parameters: SystemMessageParameters): String {
        val context = SocialMomApplication.appContext;

        val actorName = parameters.actor?.name
        val userName = parameters.user?.name
        // Uses joinToString's default ", " separator, so Ann and Bo become "Ann, Bo". The value is
        // null when users is absent.
        val userNames = parameters.users?.map { it.name }?.joinToString()

        // Each type checks only the names its string uses: invited needs actor and users, removed
        // needs actor and user, left and deleted need user.
        return when (messageType) {
            SystemMessageType.userInvited -> {
                if (actorName == null || userNames == null)
                    throw InvalidSystemMessageException()

                // Only exactly one user picks the singular string; an empty users list gives an
                // empty name string with the plural wording.
                if (parameters.users?.size == 1) {
                    return context.getString(R.string.userInvitedSingularMessage, actorName, userNames)
                } else {
                    return context.getString(R.string.userInvitedPluralMessage, actorName, userNames)
                }
            }
            SystemMessageType.userRemoved -> {
                if (actorName == null || userName == null)
                    throw InvalidSystemMessageException()

                return context.getString(R.string.userRemovedMessage, actorName, userName)
            }
            SystemMessageType.userLeft -> {
                if (userName == null)
                    throw InvalidSystemMessageException()

                return context.getString(R.string.userLeftMessage, userName)
            }
            SystemMessageType.accountDeleted -> {
                if (userName == null)
                    throw InvalidSystemMessageException()

                return context.getString(R.string.accountDeletedMessage, userName)
            }
        }
    }

    override val viewType: Int
        get() = viewTypeInt

    companion object {
        val viewTypeInt: Int = 887925028
    }
}
