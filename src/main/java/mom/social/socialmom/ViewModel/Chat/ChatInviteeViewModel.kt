/*
 * Row model for one possible chat invitee, holding the user's ids, names, picture URL and whether
 * the row is selected.
 */
package mom.social.socialmom.ViewModel.Chat

import mom.social.socialmom.View.RecyclerView.ViewType

class ChatInviteeViewModel(val userId: String,
                           val username: String?,
                           val displayName: String,
                           val profileUrl: String?,
                           var isSelected: Boolean) : ViewType {

    /**
     * Returns a new instance with every other field copied and isSelected flipped, leaving the
     * receiver unchanged.
     */
    fun toggled(): ChatInviteeViewModel {
        return ChatInviteeViewModel(userId = userId,
                username = username,
                displayName = displayName,
                profileUrl = profileUrl,
                isSelected = isSelected.not())
    }

    override val viewType: Int
        get() = viewTypeInt

    companion object {
        val viewTypeInt: Int = -938638336
    }
}
