/*
 * List row for one conversation member. It wraps their profile and adds online and typing flags
 * that callers can change. Its key is the profile's account id.
 */
package mom.social.socialmom.ViewModel.Chat

import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.Utilities.KeyedObject
import mom.social.socialmom.View.RecyclerView.ViewType

class ConversationParticipant(
    val userBrief: UserProfile,
    var isOnline: Boolean
) : ViewType, KeyedObject<String> {

    companion object {
        val viewTypeInt = -188960112
    }

    override val viewType: Int
        get() = viewTypeInt
    override val key: String
        get() = userBrief.accountId

    /**
     * Starts false and is changed only from outside this class.
     */
    var isTyping: Boolean = false
}
