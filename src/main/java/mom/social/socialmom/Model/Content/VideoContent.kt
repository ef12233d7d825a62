/*
 * Represents a video as feed content, with title, media, caption and share links, and defaults for
 * the fields every content item must have.
 */
package mom.social.socialmom.Model.Content

import mom.social.socialmom.Model.Profile.UserProfile

import org.joda.time.DateTime

class VideoContent(override val id: String,
                   override val createdAt: DateTime,
                   override  var message: String?,
                   var title: String?,
                   val thumbnailUrl: String?,
                   val language: String?,
                   val duration: Float?,
                   val videoType: String?,
                   val videoUrl: String?,
                   val shareLink: String?,
                   val captionsUrl: String?,
                   var categories: MutableList<String>?,
                   override var mentions: Map<String, String>?): ContentBase() {

    override val type: ContentTypes = ContentTypes.video
    /**
     * Every video shows the internal brief profile as its author, whatever its source.
     */
    override val author: UserProfile = UserProfile.internalUserBrief
    /**
     * editedAt is pinned to createdAt, so a video never reads as edited.
     */
    override val editedAt: DateTime = createdAt
    override var visibility: ContentVisibility = ContentVisibility.PUBLIC

    override val attachments: MutableList<Attachment> = ArrayList()
    override var comments: MutableList<Comment>? = ArrayList()

    /**
     * Favorite state and counts start at false and zero, not null.
     */
    override var isFavorite: Boolean? = false
    override var likeCount: Int? = 0
    override var commentCount: Int? = 0

    companion object {
        val viewTypeInt: Int =804374398
    }

    /**
     * All instances return the same companion constant, so a list adapter can pick one layout for
     * every video.
     */
    override val viewType: Int get() {
        return viewTypeInt
    }
}
