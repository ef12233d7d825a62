package mom.social.socialmom.Utilities.Extensions

import android.content.Context
import android.text.format.DateUtils
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Days
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat

/**
 * Relative text for the past week ("5 minutes ago", "Yesterday", "3 days ago"), the date alone for
 * anything older or in the future.
 */
fun DateTime.toFriendlyDate(context: Context): String {
    val millis = this.millis
    val now = System.currentTimeMillis()
    return if (millis <= now && now - millis < DateUtils.WEEK_IN_MILLIS) {
        DateUtils.getRelativeTimeSpanString(millis, now, DateUtils.MINUTE_IN_MILLIS).toString()
    } else {
        DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_ABBREV_MONTH)
    }
}

/**
 * Relative day with the time of day, e.g. "Yesterday, 3:45 PM"; older dates show the date and time.
 */
fun DateTime.toFriendlyDateTime(context: Context): String {
    return DateUtils.getRelativeDateTimeString(context, this.millis, DateUtils.MINUTE_IN_MILLIS,
            DateUtils.WEEK_IN_MILLIS, DateUtils.FORMAT_ABBREV_MONTH).toString()
}

/**
 * Medium date and time in the device's zone and locale.
 */
fun DateTime.toMediumDateTimeString(): String {
    return this.withZone(DateTimeZone.getDefault()).toString(DateTimeFormat.mediumDateTime())
}

/**
 * Medium date without the time of day, in the device's zone and locale.
 */
fun DateTime.toDateOnlyTimeString(): String {
    return this.withZone(DateTimeZone.getDefault()).toString(DateTimeFormat.mediumDate())
}

/**
 * Calendar days between this date and today in the device's zone: 0 for today, 1 for yesterday.
 */
fun DateTime.daysSince(): Int {
    val day = this.withZone(DateTimeZone.getDefault()).toLocalDate()
    return Days.daysBetween(day, LocalDate.now(DateTimeZone.getDefault())).days
}
