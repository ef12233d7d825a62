/*
 * Moshi adapter that stores InvitationChannel as its constant name and rebuilds it by exact,
 * case-sensitive name lookup.
 */
package mom.social.socialmom.core.platform.adapter

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import mom.social.socialmom.Model.Relationships.InvitationChannel

class InvitationChannelAdapter {
    @ToJson
    fun toJson(invitationChannel: InvitationChannel): String {
        return invitationChannel.name
    }

    @FromJson
    fun fromJson(invitationChannelString: String): InvitationChannel {
        // A name that matches no constant throws IllegalArgumentException.
        return InvitationChannel.valueOf(invitationChannelString)
    }
}
