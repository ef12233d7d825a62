/*
 * Describes a scheduled meetup channel: its start time, language, started flag and user counts.
 * reminderPeriod stays a plain minute count; ChatReminderPeriod.fromValue converts it and gives
 * null for numbers it does not list.
 */
package mom.social.socialmom.Model.Chat

import org.joda.time.DateTime

class MeetupChannel(
    override val channelId: String,
    override val channelType: ChannelTypes,
    override val createdAt: DateTime,
    override val name: String,
    override val channelImageUrl: String?,
    override val isChannelAdmin: Boolean,

    val ownerProfilePicture: String?,
    val language: String,
    val startTime: DateTime,
    val isStarted: Boolean,
    val registeredUserCount: Int,
    val participantCount: Int,
    val reminderPeriod: Int?)
    : Channel
{

}
