/*
 * A searchable recycler view item for one friend; Moshi maps the JSON keys accountId and
 * profilePicture onto userId and profilePictureUrl, and the name properties are derived on each
 * read.
 */
package mom.social.socialmom.Model.Friends

import com.squareup.moshi.Json
import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.View.RecyclerView.Searchable
import mom.social.socialmom.View.RecyclerView.ViewType
import org.joda.time.DateTime

data class Friends(
    @field:Json(name = "accountId")
    var userId: String,
    var firstName: String,
    var lastName: String?,
    @field:Json(name = "profilePicture")
    var profilePictureUrl: String?,
    val username: String?,
    val lastSeen: DateTime?
): ViewType, Searchable {
    val userProfile
        get() = UserProfile(userId, firstName=firstName, lastName=lastName, profilePictureURL = profilePictureUrl)

    /**
     * A null or empty username falls back to displayName.
     */
    val usernameOrDisplayName get() : String {
        if(username != null && username.isNotEmpty()) {
            return username
        }
        return displayName
    }
    /**
     * Ann and Lee give Ann Lee; a null lastName gives just Ann.
     */
    val displayName get() = if (lastName != null) "$firstName $lastName" else firstName
    override val viewType get() = viewTypeInt
    /**
     * Case-insensitive match on displayName, so a query spanning both names matches.
     */
    override fun matchQuery(query: String): Boolean = displayName.contains(query, true)

    companion object {
        // Identifier of this item type in the recycler view
        val viewTypeInt: Int = -261851592
    }
}
