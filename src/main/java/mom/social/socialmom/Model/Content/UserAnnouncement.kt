/*
 * Wraps a user and a relationship status as feed content so they can appear in the same list as
 * posts.
 */
package mom.social.socialmom.Model.Content

import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.Model.Relationships.RelationshipStatus

import org.joda.time.DateTime

class UserAnnouncement(val user: UserProfile, val relationshipStatus: RelationshipStatus, val pendingRelationshipId: String?, override val createdAt: DateTime, override var mentions: Map<String, String>?): ContentBase() {

    override var message: String? = null
    override val id: String = ""
    override val type: ContentTypes = ContentTypes.userAnnouncement
    /**
     * The author is always the internal brief profile, not the announced user.
     */
    override val author: UserProfile = UserProfile.internalUserBrief
    /**
     * The item is never edited, so editedAt equals creation.
     */
    override val editedAt: DateTime = createdAt
    override var visibility: ContentVisibility = ContentVisibility.PUBLIC

    override val attachments: MutableList<Attachment> = ArrayList()
    override var comments: MutableList<Comment>? = ArrayList()

    override var isFavorite: Boolean? = false
    override var likeCount: Int? = 0
    override var commentCount: Int? = 0

    /**
     * The fixed companion value lets a list adapter tell announcements apart from other content
     * types.
     */
    override val viewType: Int get() {
        return viewTypeInt
    }

    companion object {
        val viewTypeInt: Int = -617073486
    }
}
