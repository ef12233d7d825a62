/*
 * Builds request descriptors for a chat service. Each function wraps its arguments in one of the
 * nested body classes and returns a ChatInvocation holding the constant 1, an endpoint path and
 * that body, typed with the result it expects back. Nothing is sent from here, and the object
 * holds no state, so the functions can be called in any order. Each body implements Encodable by
 * asking the supplied Moshi for an adapter of its own class and turning itself into a JSON value
 * tree. The response classes at the end only name the shape of the results and do no encoding.
 */
package mom.social.socialmom.Model.Chat

import com.squareup.moshi.Moshi
import org.joda.time.DateTime

/**
 * Has no fields, so every call creates a fresh body and ChatInvocation and nothing is shared
 * between calls.
 */
object ChannelOperations {
    // ============================================
    // Get Channel Operations
    // ============================================

    fun getChannel(channelId: String): ChatInvocation<GetChannelBody, AnyChannel> {
        // The result is typed as AnyChannel, while the create calls below name a concrete channel
        // class.
        return ChatInvocation(1, "/channels/getChannel", GetChannelBody(channelId))
    }

    fun getGroupChannels(pageStartDate: DateTime?, pageSize: Int): ChatInvocation<GetGroupChannelsBody, GetGroupChannelsResponse> {
        // The caller's pageStartDate is stored in the body's endDate property, so the key written
        // is endDate. With Moshi's default settings a null date is left out of the value tree
        // rather than written as null.
        return ChatInvocation(1, "/channels/getGroupChannels", GetGroupChannelsBody(pageStartDate, pageSize))
    }

    fun getOpenChannels(languages: List<String>): ChatInvocation<GetOpenChannelsBody, GetOpenChannelsResponse> {
        // The languages list is passed through unchanged, so an empty list is encoded as an empty
        // JSON array.
        return ChatInvocation(1, "/channels/getOpenChannels", GetOpenChannelsBody(languages))
    }

    fun getMeetupChannels(
        languages: List<String>,
        pageStartDate: DateTime?,
        previousChannelId: String?,
        pageSize: Int
    ): ChatInvocation<GetMeetupChannelsBody, GetMeetupChannelsResponse> {
        // The two cursor arguments are renamed on the way into the body: pageStartDate becomes
        // previousPageChannelStart and previousChannelId becomes previousPageChannelId, and those
        // property names are the keys Moshi writes.
        return ChatInvocation(
            1,
            "/channels/getMeetupChannels",
            GetMeetupChannelsBody(languages, pageStartDate, previousChannelId, pageSize)
        )
    }

    fun getOrganizerMeetupChannels(
        pageStartDate: DateTime?,
        previousChannelId: String?,
        pageSize: Int
    ): ChatInvocation<GetOrganizerMeetupChannelsBody, GetMeetupChannelsResponse> {
        // Uses the same cursor renaming as getMeetupChannels but has no languages field. It reuses
        // GetMeetupChannelsResponse, so both endpoints decode into the same wrapper of
        // MeetupChannel items.
        return ChatInvocation(
            1,
            "/channels/getOrganizerMeetupChannels",
            GetOrganizerMeetupChannelsBody(pageStartDate, previousChannelId, pageSize)
        )
    }

    // ============================================
    // Create Channel Operations
    // ============================================

    fun createGroupChannel(
        participants: List<String>,
        isDistinct: Boolean,
        name: String?,
        channelImageUrl: String?
    ): ChatInvocation<CreateGroupChannelBody, GroupChannel> {
        // name and channelImageUrl may be null and are then omitted under default Moshi output.
        // isDistinct is a non-null Boolean and is always written.
        val body = CreateGroupChannelBody(participants, isDistinct, name, channelImageUrl)
        return ChatInvocation(1, "/channel/createGroupChannel", body)
    }

    fun createMeetupChannel(
        language: String,
        startTime: DateTime,
        name: String?,
        channelImageUrl: String?
    ): ChatInvocation<CreateMeetupChannelBody, MeetupChannel> {
        // Unlike the paging dates, startTime is non-null, so every meetup creation body carries a
        // start time.
        val body = CreateMeetupChannelBody(language, startTime, name, channelImageUrl)
        return ChatInvocation(1, "/channel/createMeetupChannel", body)
    }

    fun createEventChannel(
        eventId: String,
        participants: List<String>
    ): ChatInvocation<CreateEventChannelBody, EventChannel> {
        // The participant ids are sent as given, with no check for an empty list or duplicates.
        val body = CreateEventChannelBody(eventId, participants)
        return ChatInvocation(1, "/channel/createEventChannel", body)
    }

    // ============================================
    // Channel Management Operations
    // ============================================

    fun modifyChannel(channelId: String, name: String?, channelImageUrl: String?): ChatInvocation<ModifyChannelBody, AnyChannel> {
        // Both editable fields are nullable, so a call can carry just one of them. With default
        // Moshi settings a null field is dropped from the JSON rather than sent as null.
        val body = ModifyChannelBody(channelId, name, channelImageUrl)
        return ChatInvocation(1, "/channel/modifyChannel", body)
    }

    fun modifyMeetupTime(channelId: String, startTime: DateTime): ChatInvocation<ModifyMeetupTimeBody, MeetupChannel> {
        // The result is typed as MeetupChannel rather than AnyChannel as in modifyChannel.
        val body = ModifyMeetupTimeBody(channelId, startTime)
        return ChatInvocation(1, "/channel/modifyMeetupTime", body)
    }

    fun setMeetupReminder(channelId: String, reminderPeriod: ChatReminderPeriod?): ChatInvocation<SetMeetupReminderBody, Unit> {
        // The ChatReminderPeriod argument is converted to the Int the body stores. A null argument
        // skips toValue() and leaves the field null, which default Moshi output omits.
        val body = SetMeetupReminderBody(channelId, reminderPeriod?.toValue())
        return ChatInvocation(1, "/channel/setMeetupReminder", body)
    }

    fun reportChannel(channelId: String): ChatInvocation<ChannelIdentifierBody, Unit> {
        // Unit as the result type means no response payload is modeled for this call.
        val body = ChannelIdentifierBody(channelId)
        return ChatInvocation(1, "/channel/reportChannel", body)
    }

    // ============================================
    // Participant Management Operations
    // ============================================

    fun joinChannel(channelId: String): ChatInvocation<ChannelIdentifierBody, Unit> {
        val body = ChannelIdentifierBody(channelId)
        return ChatInvocation(1, "/channel/joinChannel", body)
    }

    fun leaveChannel(channelId: String, channelType: ChannelTypes): ChatInvocation<LeaveChannelBody, Unit> {
        // Moshi's standard enum adapter writes the constant's name, so ChannelTypes.meetup is sent
        // as "meetup".
        val body = LeaveChannelBody(channelId, channelType)
        return ChatInvocation(1, "/channel/leaveChannel", body)
    }

    fun inviteParticipants(
        channelId: String,
        participants: List<String>
    ): ChatInvocation<InviteParticipantsBody, WrappedChannelResponse> {
        // The result is a WrappedChannelResponse, so the updated GroupChannel arrives nested under
        // a channel key.
        val body = InviteParticipantsBody(channelId, participants)
        return ChatInvocation(1, "/channel/inviteParticipants", body)
    }

    fun removeParticipant(
        channelId: String,
        participantId: String
    ): ChatInvocation<RemoveParticipantBody, WrappedChannelResponse> {
        // Takes a single participant id and returns the same wrapper as inviteParticipants.
        val body = RemoveParticipantBody(channelId, participantId)
        return ChatInvocation(1, "/channel/removeParticipant", body)
    }

    fun modifyParticipantRole(
        channelId: String,
        participantId: String,
        role: ChatParticipantRole
    ): ChatInvocation<ModifyParticipantRoleBody, Unit> {
        // The role is encoded by Moshi's handling of ChatParticipantRole. The call expects no
        // payload back.
        val body = ModifyParticipantRoleBody(channelId, participantId, role)
        return ChatInvocation(1, "/channel/modifyParticipantRole", body)
    }

    // ============================================
    // Message Operations
    // ============================================

    fun getMessages(
        channelId: String,
        endDate: DateTime?,
        pageSize: Int
    ): ChatInvocation<GetMessagesBody, GetMessagesResponse> {
        // endDate may be null and pageSize is passed unchecked, so zero or negative values reach
        // the body as they are.
        val body = GetMessagesBody(channelId, endDate, pageSize)
        return ChatInvocation(1, "/channel/getMessages", body)
    }

    fun getParticipants(channelId: String): ChatInvocation<ChannelIdentifierBody, GetParticipantsResponse> {
        // Reuses ChannelIdentifierBody, the same body sent by reportChannel and joinChannel.
        val body = ChannelIdentifierBody(channelId)
        return ChatInvocation(1, "/channel/getParticipants", body)
    }

    // ============================================
    // Request Bodies
    // ============================================

    class GetChannelBody(val channelId: String) : Encodable {
        /**
         * moshi.adapter looks up or builds an adapter for this exact class, and toJsonValue
         * returns Maps, Lists, Strings, numbers and booleans rather than a JSON string. The !!
         * turns a null result into a NullPointerException. Every body below repeats this pattern
         * with its own class.
         */
        override fun encode(moshi: Moshi): Any {
            return moshi.adapter(GetChannelBody::class.java).toJsonValue(this)!!
        }
    }

    /**
     * endDate is filled from the pageStartDate argument of getGroupChannels.
     */
    class GetGroupChannelsBody(val endDate: DateTime?, val pageSize: Int) : Encodable {
        override fun encode(moshi: Moshi): Any {
            return moshi.adapter(GetGroupChannelsBody::class.java).toJsonValue(this)!!
        }
    }

    class GetOpenChannelsBody(val languages: List<String>) : Encodable {
        override fun encode(moshi: Moshi): Any {
            return moshi.adapter(GetOpenChannelsBody::class.java).toJsonValue(this)!!
        }
    }

    /**
     * The two cursor properties keep their previousPage names as JSON keys, whatever the factory
     * parameters are called.
     */
    class GetMeetupChannelsBody(
        val languages: List<String>,
        val previousPageChannelStart: DateTime?,
        val previousPageChannelId: String?,
        val pageSize: Int
    ) : Encodable {
        override fun encode(moshi: Moshi): Any {
            return moshi.adapter(GetMeetupChannelsBody::class.java).toJsonValue(this)!!
        }
    }

    class GetOrganizerMeetupChannelsBody(
        val previousPageChannelStart: DateTime?,
        val previousPageChannelId: String?,
        val pageSize: Int
    ) : Encodable {
        override fun encode(moshi: Moshi): Any {
            return moshi.adapter(GetOrganizerMeetupChannelsBody::class.java).toJsonValue(this)!!
        }
    }

    class CreateGroupChannelBody(
        val participants: List<String>,
        val isDistinct: Boolean,
        val name: String?,
        val channelImageUrl: String?
    ) : Encodable {
        override fun encode(moshi: Moshi): Any {
            return moshi.adapter(CreateGroupChannelBody::class.java).toJsonValue(this)!!
        }
    }

    class CreateMeetupChannelBody(
        val language: String,
        val startTime: DateTime,
        val name: String?,
        val channelImageUrl: String?
    ) : Encodable {
        override fun encode(moshi: Moshi): Any {
            return moshi.adapter(CreateMeetupChannelBody::class.java).toJsonValue(this)!!
        }
    }

    class CreateEventChannelBody(
        val eventId: String,
        val participants: List<String>
    ) : Encodable {
        override fun encode(moshi: Moshi): Any {
            return moshi.adapter(CreateEventChannelBody::class.java).toJsonValue(this)!!
        }
    }

    class ModifyChannelBody(
        val channelId: String,
        val name: String?,
        val channelImageUrl: String?
    ) : Encodable {
        override fun encode(moshi: Moshi): Any {
            return moshi.adapter(ModifyChannelBody::class.java).toJsonValue(this)!!
        }
    }

    class ModifyMeetupTimeBody(
        val channelId: String,
        val startTime: DateTime
    ) : Encodable {
        override fun encode(moshi: Moshi): Any {
            return moshi.adapter(ModifyMeetupTimeBody::class.java).toJsonValue(this)!!
        }
    }

    /**
     * reminderPeriod holds the Int from ChatReminderPeriod.toValue(), not the ChatReminderPeriod
     * itself.
     */
    class SetMeetupReminderBody(
        val channelId: String,
        val reminderPeriod: Int?
    ) : Encodable {
        override fun encode(moshi: Moshi): Any {
            return moshi.adapter(SetMeetupReminderBody::class.java).toJsonValue(this)!!
        }
    }

    /**
     * Shared by reportChannel, joinChannel and getParticipants, so changing its properties changes
     * all three requests.
     */
    class ChannelIdentifierBody(val channelId: String) : Encodable {
        override fun encode(moshi: Moshi): Any {
            return moshi.adapter(ChannelIdentifierBody::class.java).toJsonValue(this)!!
        }
    }

    /**
     * channelType is serialized by constant name from ChannelTypes.
     */
    class LeaveChannelBody(val channelId: String, val channelType: ChannelTypes) : Encodable {
        override fun encode(moshi: Moshi): Any {
            return moshi.adapter(LeaveChannelBody::class.java).toJsonValue(this)!!
        }
    }

    class InviteParticipantsBody(
        val channelId: String,
        val participants: List<String>
    ) : Encodable {
        override fun encode(moshi: Moshi): Any {
            return moshi.adapter(InviteParticipantsBody::class.java).toJsonValue(this)!!
        }
    }

    class RemoveParticipantBody(
        val channelId: String,
        val participantId: String
    ) : Encodable {
        override fun encode(moshi: Moshi): Any {
            return moshi.adapter(RemoveParticipantBody::class.java).toJsonValue(this)!!
        }
    }

    class ModifyParticipantRoleBody(
        val channelId: String,
        val participantId: String,
        val role: ChatParticipantRole
    ) : Encodable {
        override fun encode(moshi: Moshi): Any {
            return moshi.adapter(ModifyParticipantRoleBody::class.java).toJsonValue(this)!!
        }
    }

    /**
     * Property names here are the keys sent, so renaming one changes the request the endpoint
     * receives.
     */
    class GetMessagesBody(
        val channelId: String,
        val endDate: DateTime?,
        val pageSize: Int
    ) : Encodable {
        override fun encode(moshi: Moshi): Any {
            return moshi.adapter(GetMessagesBody::class.java).toJsonValue(this)!!
        }
    }

    // ============================================
    // Response Types
    // ============================================

    class GetGroupChannelsResponse(val channels: List<GroupChannel>)
    /**
     * Shared by getMeetupChannels and getOrganizerMeetupChannels. Like the other response types,
     * it has no encode method and only appears as ChatInvocation's result type argument.
     */
    class GetMeetupChannelsResponse(val channels: List<MeetupChannel>)
    class GetOpenChannelsResponse(val channels: List<OpenChannel>)
    /**
     * Returned by both inviteParticipants and removeParticipant.
     */
    class WrappedChannelResponse(val channel: GroupChannel)
    class GetMessagesResponse(val messages: List<ChatMessage>)
    class GetParticipantsResponse(val participants: List<ChatParticipant>)
}
