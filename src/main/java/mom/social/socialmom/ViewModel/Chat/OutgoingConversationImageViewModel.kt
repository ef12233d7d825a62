/*
 * Builds display data for an outgoing chat image bubble. It can come from a delivered ChatMessage,
 * which supplies a remote image URL and its author, or from a local send that failed, which
 * supplies a content Uri, a fresh random id and the current time. Both factories go through the
 * private constructor, so deliveryState and the time label are always set together. getImageSize
 * later turns the stored pixel dimensions into a fixed-width display box.
 */
package mom.social.socialmom.ViewModel.Chat

import android.net.Uri

import java.util.UUID

import mom.social.socialmom.Model.Chat.ChatMessage
import mom.social.socialmom.Model.Common.ImageSize
import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.R
import mom.social.socialmom.SocialMomApplication
import mom.social.socialmom.View.RecyclerView.ViewType

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat

/**
 * Built only by succeeded and failed: failed sets imageUri and leaves imageUrl null, while
 * succeeded leaves imageUri null and copies the message's imageUrl, which may itself be null.
 */
class OutgoingConversationImageViewModel private constructor(
    override val messageId:         String,
    val             authorId:       String?,
    val             profilePictureUrl:     String?,
    val             displayName:    String,
    val             imageUrl:       String?,
    val             imageWidth:     Int?,
    val             imageHeight:    Int?,
    val             imageUri:       Uri?,
    override val createdAt:         DateTime,
    val             messageTime:    String,
    override val deliveryState:     MessageDeliveryState
) : OutgoingMessageViewModel, ViewType {

    /**
     * Every image cell reports the same constant, whereas the text message view model switches
     * between two.
     */
    override val viewType: Int
        get() = OutgoingConversationImageViewModel.viewTypeInt

    companion object {
        val viewTypeInt = 214769784

        /**
         * Reads the instant in UTC, shifts it to the device's default zone, then formats it in
         * Joda's locale-dependent short time style, so the label shows the viewer's local clock
         * time.
         */
        private fun getMessageTime(createdAt: DateTime): String {
            val displayTimeZone = DateTimeZone.getDefault()
            val utcCreatedAt = DateTime(createdAt, DateTimeZone.UTC)
            val displayTime = utcCreatedAt.withZone(displayTimeZone)
            return displayTime.toString(DateTimeFormat.shortTime())
        }

        /**
         * Without an author, authorId and profilePictureUrl stay null and the display name becomes
         * an empty string.
         */
        fun succeeded(message: ChatMessage) =
                OutgoingConversationImageViewModel(
                        messageId =         message.messageId,
                        authorId =          message.author?.accountId,
                        profilePictureUrl = message.author?.profilePictureURL,
                        displayName =       message.author?.usernameOrDisplayName ?: "",
                        imageUrl =          message.imageUrl,
                        imageWidth =        message.imageWidth,
                        imageHeight =       message.imageHeight,
                        imageUri =          null,
                        createdAt =         message.createdAt,
                        messageTime =       getMessageTime(message.createdAt),
                        deliveryState =     MessageDeliveryState.succeeded
                )


        /**
         * For a send that never reached the server: the id is a new random UUID, createdAt is now,
         * and the failure string resource takes the place of a time.
         */
        fun failed(author: UserProfile, imageUri: Uri, imageWidth: Int, imageHeight: Int) =
                OutgoingConversationImageViewModel(
                        messageId =         UUID.randomUUID().toString(),
                        authorId =          author.accountId,
                        profilePictureUrl =        author.profilePictureURL,
                        displayName =       author.usernameOrDisplayName,
                        imageUrl =          null,
                        imageWidth =        imageWidth,
                        imageHeight =       imageHeight,
                        imageUri =          imageUri,
                        createdAt =         DateTime.now(),
                        messageTime =       SocialMomApplication.appContext.getString(R.string.failedChatStatusMessage),
                        deliveryState =     MessageDeliveryState.failed
                )
    }

    /**
     * Width is fixed at 200 and height follows the stored aspect ratio; 400x300 gives ratio 0.75,
     * so 200x150, and a missing width or height also falls back to 0.75, giving 200x150.
     */
    fun getImageSize(): ImageSize {
        val width   = this.imageWidth?.toDouble()
        val height  = this.imageHeight?.toDouble()
        val ratio   = if (width != null && height != null) {
            (height / width)
        } else {
            0.75
        }
        val displayWidth = 200.0
        val displayHeight = displayWidth * ratio
        return ImageSize(displayWidth.toInt(), displayHeight.toInt())
    }
}
