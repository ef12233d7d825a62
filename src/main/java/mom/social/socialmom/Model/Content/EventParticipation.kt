/*
 * Describes one person's part in an event, meaning their name, picture, username, friend and
 * organizer flags, attendance and optional reminder. It can be shown as a list row through its
 * fixed view type.
 */
package mom.social.socialmom.Model.Content

import com.squareup.moshi.Json

import mom.social.socialmom.View.RecyclerView.ViewType

class EventParticipation(    val accountId : String,
                                   val firstName : String,
                                   val lastName: String?,

                                   @field:Json(name = "profilePicture")
                                   val profilePictureUrl : String?,
                                   val isFriend: Boolean,
                                   val isOrganizer : Boolean,
                                   val attendingStatus: AttendingStatus,
                                   val reminder: Reminder?,
                                   val username: String?) : ViewType {


    /**
     * Appends a space and the last name only when lastName is not null, so "A" and "B" give "A B",
     * while "A" with null gives "A".
     */
    val displayName : String get() {
        var displayName = firstName
        lastName?.let { displayName +=  " " + it }
        return displayName
    }

    override val viewType: Int get() {
        return viewTypeInt
    }

    companion object {
        /**
         * Constant shared by all participation rows and returned by viewType.
         */
        val viewTypeInt : Int = 43159783
    }
}
