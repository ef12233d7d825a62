/*
 * Holds one friend suggestion read by Moshi, with the accountId and profilePicture JSON keys
 * mapped to userId and profilePictureUrl. It acts as a recycler-view item through its fixed
 * viewType. It also builds a display name and turns itself into a UserProfile that carries only
 * the id, names, picture and description.
 */
package mom.social.socialmom.Model.Friends

import com.squareup.moshi.Json

import mom.social.socialmom.Model.Profile.AnonymousChildProfile
import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.View.RecyclerView.ViewType

import org.joda.time.DateTime

data class SuggestedFriends(
    @field:Json(name = "accountId") val userId: String,
    val firstName: String,
    val lastName: String?,
    @field:Json(name = "profilePicture") val profilePictureUrl: String?,
    val distance: Double,
    val locationName:String?,
    val isNew: Boolean,
    val lastSeen: DateTime,
    val description: String?,
    val children: List<AnonymousChildProfile>,
    val username:String?) : ViewType {

    companion object {
        val viewTypeInt = 2093144315
    }

    override val viewType: Int get() {
        return viewTypeInt
    }

    /**
     * For firstName "Ann" and lastName "Lee" this gives "Ann Lee"; a null lastName gives just
     * "Ann", with no trailing space.
     */
    val displayName: String get() {
        var name = firstName.orEmpty()

        lastName?.let { lastName ->
            name += " " + lastName
        }

        return name

    }


    val userProfile: UserProfile
        get() = UserProfile(
            userId,
            null,
            firstName,
            lastName,
            profilePictureUrl,
            null,
            null,
            description
        )
}
