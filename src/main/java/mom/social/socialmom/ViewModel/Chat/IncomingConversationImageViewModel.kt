/*
 * Row for an incoming image message. It copies the author, image and time fields out of a
 * ChatMessage at construction. From those copies it works out a display size and a short local
 * time string. Author-based fields are null when the message has no author.
 */
package mom.social.socialmom.ViewModel.Chat

import mom.social.socialmom.Model.Chat.ChatMessage
import mom.social.socialmom.Model.Common.ImageSize
import mom.social.socialmom.View.RecyclerView.ViewType

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat

class IncomingConversationImageViewModel(
    message: ChatMessage
) : IncomingMessageViewModel, ViewType {

    companion object {
        val viewTypeInt = -941551438
    }

    override val messageId = message.messageId
    val authorId = message.author?.accountId
    val profilePictureUrl = message.author?.profilePictureURL
    /**
     * An authorless message gets an empty name here, not null.
     */
    val displayName = message.author?.usernameOrDisplayName ?: ""
    val imageUrl = message.imageUrl
    val imageWidth = message.imageWidth
    val imageHeight = message.imageHeight
    override val createdAt = message.createdAt

    val messageTime = getMessageTime(message.createdAt)

    /**
     * Worked out again on every read from the stored dimensions.
     */
    val imageSize: ImageSize
        get() {
            // Fixed width of 200; height follows the image's aspect ratio, 4:3 when unknown
            val w = imageWidth
            val h = imageHeight

            val aspectRatio = if (w != null && h != null) {
                h.toDouble()/w.toDouble()
            } else {
                768.0/1024.0
            }

            val displayWidth = 200
            // The height is cut toward zero. For example, 640x480 gives a ratio of 0.75 and a size
            // of 200x150, while 300 wide by 500 high gives 200x333.
            val displayHeight = (displayWidth.toDouble() * aspectRatio).toInt()
            return ImageSize(displayWidth, displayHeight)
        }


    /**
     * Gives the time of day only, in the device's current default zone.
     */
    private fun getMessageTime(createdAt: DateTime): String {
        val zone = DateTimeZone.getDefault()
        return DateTime(createdAt, DateTimeZone.UTC)
                .withZone(zone)
                .toString(DateTimeFormat.shortTime())
    }

    override val viewType: Int
        get() = viewTypeInt

}
