/*
 * A searchable recycler view item for a pending friend relationship, adding relationship id,
 * direction, distance, location and anonymous child profiles to the name fields; Moshi maps
 * accountId and profilePicture onto userId and profilePictureUrl.
 */
package mom.social.socialmom.Model.Friends

import com.squareup.moshi.Json
import mom.social.socialmom.Model.Profile.AnonymousChildProfile
import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.Model.Relationships.RelationshipDirection
import mom.social.socialmom.View.RecyclerView.Searchable
import mom.social.socialmom.View.RecyclerView.ViewType

data class PendingFriends(
    val relationshipId: String,
    val direction: RelationshipDirection,
    @field:Json(name = "accountId")
    val userId: String,
    val firstName: String,
    val lastName: String?,
    @field:Json(name = "profilePicture")
    val profilePictureUrl: String?,
    val distance: Double,
    val locationName: String?,
    val children: List<AnonymousChildProfile>,
    val username: String?
): ViewType, Searchable {
    val userProfile
        get() = UserProfile(userId, firstName=firstName, lastName=lastName, profilePictureURL = profilePictureUrl)

    /**
     * Falls back to displayName when username is null or empty.
     */
    val usernameOrDisplayName get(): String {
        if (username != null && username.isNotEmpty()) {
            return username
        }
        return displayName
    }
    val displayName get() = if (lastName != null) "$firstName $lastName" else firstName
    override val viewType get() = viewTypeInt

    override fun matchQuery(query: String): Boolean {
        // Each name is tested separately and case-insensitively, so unlike Friends a query
        // spanning the space, such as n L for Ann Lee, finds no match; a null lastName counts as
        // no match.
        return firstName.contains(query, true) || (lastName?.contains(query, true) ?: false)
    }

    companion object {
        // Identifier of this item type in the recycler view
        val viewTypeInt: Int = 658745711
    }
}
