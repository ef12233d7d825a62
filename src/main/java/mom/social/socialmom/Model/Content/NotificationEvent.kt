/*
 * Represents one notification: the kind of activity, the user who caused it, when it happened, and
 * an optional brief of the content plus extra details. It shows whether it has been acknowledged,
 * and reports a fixed view type for list display.
 */
package mom.social.socialmom.Model.Content

import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.Model.notifications.NotificationActivityType
import mom.social.socialmom.View.RecyclerView.ViewType

import org.joda.time.DateTime

class NotificationEvent(val notificationId : String,
                        val activityType : NotificationActivityType,
                        val notificationAt : DateTime,
                        val acknowledgedAt : DateTime?,
                        val actor : UserProfile,
                        val content: ContentBrief?,
                        val additionalInformation: AdditionalInformation?) : ViewType {


    /**
     * A notification counts as new until acknowledgedAt holds a time.
     */
    val isNew : Boolean get() {
        return acknowledgedAt == null
    }

    companion object {
        /**
         * Constant returned by viewType for every notification row.
         */
        val viewTypeInt : Int = -1595878289
    }

    override val viewType: Int get() {
        return viewTypeInt
    }
}
