/*
 * Wraps one MeetupChannel for list display, passing its fields straight through and converting the
 * stored start time from UTC to the device's time zone on every read.
 */
package mom.social.socialmom.ViewModel.Chat

import mom.social.socialmom.Model.Chat.ChannelTypes
import mom.social.socialmom.Model.Chat.MeetupChannel
import mom.social.socialmom.View.RecyclerView.ViewType
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class MeetupChannelViewModel(val channel: MeetupChannel) : ViewType {

    val channelId get() = channel.channelId
    val channelType: ChannelTypes get() = channel.channelType
    val createdAt get() = channel.createdAt
    val name get() = channel.name
    val channelImageUrl get() = channel.channelImageUrl
    val ownerProfilePictureUrl get() = channel.ownerProfilePicture
    val language get() = channel.language
    // The stored start time is interpreted as UTC and converted to the device's zone
    val startTime: DateTime get() {
        val localZone = DateTimeZone.getDefault()
        val timeWithoutZoneDesignation = DateTime(channel.startTime, DateTimeZone.UTC)
        // For example, a start of 12:00 UTC read on a device set to UTC+2 gives 14:00 in that
        // zone, the same instant.
        return timeWithoutZoneDesignation.withZone(localZone)
    }
    val isStarted get() = channel.isStarted
    val registeredUserCount get() = channel.registeredUserCount
    val participantCount get() = channel.participantCount
    val reminderPeriod get() = channel.reminderPeriod

    /**
     * Every meetup row reports the same companion constant as its view type.
     */
    override val viewType: Int get() = viewTypeInt

    companion object {
        val viewTypeInt = -82875039
    }
}
