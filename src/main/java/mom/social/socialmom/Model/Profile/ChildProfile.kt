/*
 * Models an editable child profile that serves as a recycler-view item, and formats a child's age
 * for display. The age formatter picks a unit from the day, week, month and year spans up to now.
 * For a birthday still in the future it shows a month-day date instead. Equality compares id,
 * name, gender and birthday, while the hash uses only id, so equal profiles always hash alike.
 */
package mom.social.socialmom.Model.Profile

import com.squareup.moshi.Json

import java.text.SimpleDateFormat

import mom.social.socialmom.R
import mom.social.socialmom.SocialMomApplication
import mom.social.socialmom.View.RecyclerView.ViewType

import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.Months
import org.joda.time.Weeks
import org.joda.time.Years

class ChildProfile(
    @field:Json(name = "childId") val id: String,
    var name: String?,
    var gender: Gender?,
    var birthday: DateTime?,
    @field:Json(name = "profilePicture") var profilePictureURL: String? = null

): ViewType {

    companion object {
        val viewTypeInt = 441873645

        /**
         * Days are shown up to 7 days, then weeks below 12 weeks, then months below 24 months,
         * else years. For example, a 100-day-old child is 14 weeks old, which is not below 12, so
         * months (3) are shown. Each span is measured against its own DateTime.now() call.
         */
        fun getAgeBirthdayString(birthday: DateTime): String {
            val context = SocialMomApplication.appContext

            var interval = Days.daysBetween(birthday, DateTime.now()).days
            val weeks = Weeks.weeksBetween(birthday, DateTime.now()).weeks
            val months = Months.monthsBetween(birthday, DateTime.now()).months
            val years = Years.yearsBetween(birthday, DateTime.now()).years

            // A future birthday gives a negative day count, so an expected child shows its date
            // rather than an age.
            if (interval < 0) {
                return getExpectingBirthdayString(birthday)
            }

            val resId: Int
            if (interval <= 7) {
                resId = R.string.age_days_short
            } else if (weeks < 12) {
                resId = R.string.age_weeks_short
                interval = weeks
            } else if (months < 24) {
                resId = R.string.age_months_short
                interval = months
            } else {
                resId = R.string.age_years_short
                interval = years
            }

            return context.getString(resId, interval)

        }

        private fun getExpectingBirthdayString(birthday: DateTime): String {
            return SimpleDateFormat("MMM-dd").format(birthday.toDate())
        }
    }

    override val viewType: Int get() = viewTypeInt
    override fun equals(other: Any?): Boolean {
        val otherProfile = other as? ChildProfile

        if (otherProfile != null) {
            return otherProfile.id == this.id &&
                    otherProfile.name == this.name &&
                    otherProfile.gender == this.gender &&
                    otherProfile.birthday == this.birthday

        } else {
            return false
        }
    }

    override fun hashCode(): Int = id.hashCode()
}
