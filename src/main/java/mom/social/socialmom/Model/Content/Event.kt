/*
 * Models an event post, made of the shared content fields it overrides from ContentBase plus event
 * details such as place, date, title, capacity, status, participant count and attendance status.
 * It also carries optional excerpt, publication link and a string map of requirements. A fixed
 * view type lets list code tell events apart from other row kinds.
 */
package mom.social.socialmom.Model.Content

import mom.social.socialmom.Model.Common.LabelledDate
import mom.social.socialmom.Model.Common.Location
import mom.social.socialmom.Model.Profile.UserProfile

import org.joda.time.DateTime

/**
 * Parameters marked override implement ContentBase; the rest are event-only, all nullable, and
 * declared var so they can be changed in place.
 */
class Event(override val id: String,
                  override val type : ContentTypes,
                  override val author: UserProfile,
                  override val createdAt: DateTime,
                  override val editedAt: DateTime,
                  override var visibility: ContentVisibility,
                  override var message: String?,
                  override val attachments: List<Attachment>,
                  override var comments: MutableList<Comment>?,
                  override var isFavorite: Boolean?,
                  override var likeCount: Int?,
                  override var commentCount: Int?,
                   var location : Location?,
                   var eventAt : LabelledDate?,
                   var title : String?,
                   var capacity: Int?,
                   var eventStatus : EventStatus?,
                   var participantCount : Int?,
                   var attendingStatus : AttendingStatus?,
                   var isFeatured : Boolean?,
                   override var mentions: Map<String,String>?,
                   var excerpt : String?,
                   var publicationUrl: String?,
                   var requirements : Map<String,String>?) : ContentBase() {
    companion object {
        /**
         * Shared by every Event through viewType, and distinct from the values EventParticipation
         * and NotificationEvent use.
         */
        val viewTypeInt : Int = 96891546
    }

    /**
     * Returns the companion constant, so each event reports the same view type.
     */
    override val viewType: Int get() {
        return viewTypeInt
    }

}
