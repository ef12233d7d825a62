/*
 * Holds a blocked account's id, names and picture and converts it to and from UserProfile, mapping
 * profilePicture to profilePictureURL.
 */
package mom.social.socialmom.Model.Friends

import mom.social.socialmom.Model.Profile.UserProfile

data class BlockedUser(
    val accountId: String,
    val firstName: String?,
    val lastName: String?,
    val profilePicture: String?
) {
    fun toUserBrief() =
        UserProfile(accountId, firstName = firstName, lastName = lastName, profilePictureURL = profilePicture)

    companion object {
        // Any other UserProfile data is not kept.
        fun fromUserBrief(userBrief: UserProfile) =
            BlockedUser(userBrief.accountId, userBrief.firstName, userBrief.lastName, userBrief.profilePictureURL)

    }
}
