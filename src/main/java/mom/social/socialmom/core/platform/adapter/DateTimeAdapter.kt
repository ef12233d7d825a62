/*
 * Moshi adapter that turns a Joda DateTime into its ISO-8601 text with offset and parses that text
 * back.
 */
package mom.social.socialmom.core.platform.adapter

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import org.joda.time.DateTime

class DateTimeAdapter {
    @ToJson
    fun toJson(dateTime: DateTime): String {
        return dateTime.toString()
    }

    @FromJson
    fun fromJson(dateTimeString: String): DateTime {
        // Malformed text throws IllegalArgumentException.
        return DateTime.parse(dateTimeString)
    }
}
