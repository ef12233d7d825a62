/*
 * Heading row in a chat list that turns a message timestamp into a medium-style calendar date. The
 * date is worked out once, at construction, in the device's default time zone.
 */
package mom.social.socialmom.ViewModel.Chat

import mom.social.socialmom.View.RecyclerView.ViewType

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat

class ConversationDateHeadingViewModel(
    override val createdAt: DateTime
) : ConversationCellViewModel, ViewType {

    /**
     * The UTC wrap and withZone keep the same instant and only change how it is shown. So the
     * calendar day comes from the device zone, and the same instant can fall on different days on
     * different devices.
     */
    val dateString: String = run {
        val zone = DateTimeZone.getDefault()
        DateTime(createdAt, DateTimeZone.UTC)
            .withZone(zone)
            .toString(DateTimeFormat.mediumDate())
    }

    companion object {
        val viewTypeInt = 1571668147
    }
    override val viewType: Int
        get() = viewTypeInt

}
