/*
 * Wraps a PrivateChannel as a list item whose properties all read through to the wrapped channel
 * on each access; since channel is a val, showing a different channel means building a new
 * instance, and every instance reports one fixed view type.
 */
package mom.social.socialmom.ViewModel.Chat

import mom.social.socialmom.Model.Chat.ChannelTypes
import mom.social.socialmom.Model.Chat.ChatMessage
import mom.social.socialmom.Model.Chat.PrivateChannel
import mom.social.socialmom.View.RecyclerView.ViewType
import org.joda.time.DateTime

class PrivateChannelViewModel(val channel: PrivateChannel) : ViewType {

    val channelId: String
        get() = channel.channelId

    val channelType: ChannelTypes?
        get() = channel.channelType

    val createdAt: DateTime?
        get() = channel.createdAt

    val name: String?
        get() = channel.name

    val channelImageUrl: String?
        get() = channel.channelImageUrl

    /**
     * Drops null entries, building a new list on every read rather than caching it.
     */
    val profilePictureUrls: List<String>
        get() = channel.profilePictureUrls.filterNotNull()

    val totalParticipantCount: Int
        get() = channel.totalParticipantCount

    val lastMessage: ChatMessage?
        get() = channel.lastMessage

    val unreadMessageCount: Int
        get() = channel.unreadMessageCount

    val onlineParticipants: List<String>
        get() = channel.onlineParticipants

    val isSuspicious: Boolean
        get() = channel.isSuspicious

    val isLocked: Boolean
        get() = channel.isLocked

    companion object {
        val viewTypeInt = -555740640
    }

    /**
     * Every instance returns the same companion constant, so all channel rows share one view type.
     */
    override val viewType: Int get() {
        return viewTypeInt
    }
}
