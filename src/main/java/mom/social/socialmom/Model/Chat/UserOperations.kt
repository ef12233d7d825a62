/*
 * Builds chat invocations for two user queries that both send an EmptyRequest: the unread message
 * total and the list of online friends. Each query has its own response class, which wraps the
 * single field it reads back: an Int count or a list of UserProfile.
 */
package mom.social.socialmom.Model.Chat

import mom.social.socialmom.Model.Profile.UserProfile

internal object UserOperations {
    fun getUnreadMessageCount()
        : ChatInvocation<EmptyRequest, GetUnreadMessageCountResponse>
        = ChatInvocation(
            1,
            "/user/getUnreadMessageCount",
            EmptyRequest()
        )

    class GetUnreadMessageCountResponse(
        val unreadMessageCount: Int
    )

    fun getOnlineFriends()
        : ChatInvocation<EmptyRequest, GetOnlineFriendsResponse>
        = ChatInvocation(
            1,
            "/user/getOnlineFriends",
            EmptyRequest()
        )

    class GetOnlineFriendsResponse(
        val onlineFriends: List<UserProfile>
    )
}
