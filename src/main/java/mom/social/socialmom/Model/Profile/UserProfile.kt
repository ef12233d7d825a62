/*
 * Models a user's profile as a list item. Derived getters work out role and display name. The
 * child methods manage the mutable children list: addChild replaces the first child with a
 * matching id or else appends, so editChild simply reuses it, and the list is created on the first
 * add. The companion gives every profile the same view type and builds a fresh placeholder profile
 * for the internal account.
 */
package mom.social.socialmom.Model.Profile

import com.squareup.moshi.Json
import mom.social.socialmom.Model.Common.Location
import mom.social.socialmom.Model.Relationships.RelationshipStatus
import mom.social.socialmom.View.RecyclerView.ViewType
import org.joda.time.DateTime

class UserProfile(
    val accountId: String,
    val accountType: AccountType? = null,
    var firstName: String? = null,
    var lastName: String? = null,
    @field:Json(name = "profilePicture") var profilePictureURL: String? = null,
    @field:Json(name = "bannerPicture") var bannerPictureURL: String? = null,
    val userBadges: List<Badge>? = null,
    var description: String? = null,
    var gender: Gender? = null,
    var birthday: DateTime? = null,
    var location: Location? = null,
    var regionName: String? = null,
    val likeCount: Int = 0,
    @field:Json(name = "isTrustedUser") val trustedUser: Boolean? = null,
    var relationshipStatus: RelationshipStatus? = null,
    var pendingRelationshipId: String? = null,
    var children: MutableList<ChildProfile>? = null,
    var username: String? = null
) : ViewType {
    /**
     * Declared in the body rather than the constructor, so it starts null and must be set after
     * construction.
     */
    var email: String? = null

    /**
     * Administrators are excluded here but included in isSupermomOrAdmin.
     */
    val isSupermom: Boolean
        get() = accountType == AccountType.supermom || accountType == AccountType.supermomLevel2

    val isSupermomOrAdmin: Boolean
        get() = accountType == AccountType.supermom ||
            accountType == AccountType.supermomLevel2 || accountType == AccountType.administrator

    /**
     * A null or empty username falls back to displayName.
     */
    val usernameOrDisplayName: String get() {
        // Use username if set.
        username?.let {
            if (it.isNotEmpty()) return it
        }

        // Default returns the display name.
        return displayName
    }

    /**
     * Example: a null firstName and a lastName of Smith give " Smith" with a leading space, and
     * both null give an empty string.
     */
    val displayName: String get() {
        var name = firstName ?: ""
        lastName?.let { name += " $it" }
        return name
    }

    fun addChild(child: ChildProfile) {

        val previousChild = this.children?.find { it.id == child.id }

        if (previousChild != null && this.children != null) {
            // Replacing at the matched index keeps the child in its original position in the list.
            this.children!![this.children!!.indexOf(previousChild)] = child
        } else {
            if (this.children == null)
                this.children = mutableListOf()

            this.children?.add(child)
        }
    }

    fun removeChild(child: ChildProfile) {
        removeChildWithId(child.id)
    }

    fun removeChildWithId(childId: String) {
        val previousChild = this.children?.find { it.id == childId }

        if (previousChild != null)
            this.children?.remove(previousChild)
    }

    fun editChild(child: ChildProfile) {
        addChild(child)
    }

    fun getChild(childId: String?): ChildProfile? {
        if (childId == null) return null

        return this.children?.find { it.id == childId }
    }

    fun hasChild(childId: String): Boolean {
        return getChild(childId) != null
    }

    override val viewType: Int
        get() = viewTypeInt

    companion object {
        /**
         * Every profile reports this same constant through viewType.
         */
        val viewTypeInt: Int = -0x246f94a2

        /**
         * A getter, so each access builds a new profile with the fixed id InternalAccount.
         */
        val internalUserBrief: UserProfile
            get() {
                return UserProfile(
                    "InternalAccount",
                    firstName = "Social.mom"
                )
            }
    }
}
