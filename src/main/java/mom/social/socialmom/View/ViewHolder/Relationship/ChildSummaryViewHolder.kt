/*
 * Shows a child as a circular badge holding a short age label, filled by gender. init gives every
 * badge the same stroke once, and bind sets the text and fill for each child. getBirthdayText
 * picks the coarsest fitting unit: days, weeks, months or years. The label comes from a string
 * resource formatted with the count.
 */
package mom.social.socialmom.View.ViewHolder.Relationship

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import mom.social.socialmom.Model.Profile.AnonymousChildProfile
import mom.social.socialmom.Model.Profile.Gender
import mom.social.socialmom.R
import mom.social.socialmom.Utilities.Extensions.inflate
import mom.social.socialmom.View.Views.CircularTextView

import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.Months
import org.joda.time.Weeks
import org.joda.time.Years

class ChildSummaryViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflate(R.layout.row_child_summary)) {
    /**
     * Fill colours are kept as hex strings, the form CircularTextView accepts.
     */
    companion object {
        val girlColor = "#F8B1D8"
        val boyColor = "#BAD2F6"
        val expectingColor = "#646464"
    }

    val textView: CircularTextView by lazy {
        itemView.findViewById<CircularTextView>(R.id.textView)
    }

    init {
        textView.setStrokeWidth(2)
        textView.setStrokeColor("#FFFFFF")
    }

    fun bind(childProfile: AnonymousChildProfile) {
        // A null birthday leaves the text null, so the badge shows no label.
        textView.text = childProfile.birthday?.run {
            getBirthdayText(textView.context, this)
        }

        // Only female gets girlColor; male, other, unknown and null all fall to boyColor.
        textView.setSolidColor(if (childProfile.gender == Gender.female) girlColor else boyColor)
    }

    fun getBirthdayText(context: Context, birthday: DateTime): String {
        // Each count is whole periods from birthday to now, truncated, and each reads the clock
        // separately.
        val days = Days.daysBetween(birthday, DateTime.now()).days
        val weeks = Weeks.weeksBetween(birthday, DateTime.now()).weeks
        val months = Months.monthsBetween(birthday, DateTime.now()).months
        val years = Years.yearsBetween(birthday, DateTime.now()).years
        val ageTextId: Int
        val ageValue: Int
        // E.g. 5 days shows 5 days, 8 days shows 1 week, and 84 days (12 weeks) shows 2 months. 23
        // months stays months and 24 shows 2 years; a future birthday gives negative days, which
        // take this first branch.
        if (days <= 7) {
            ageTextId = R.string.age_days_short
            ageValue = days
        } else if (weeks < 12) {
            ageTextId = R.string.age_weeks_short
            ageValue = weeks
        } else if (months < 24) {
            ageTextId = R.string.age_months_short
            ageValue = months
        } else {
            ageTextId = R.string.age_years_short
            ageValue = years
        }
        // The chosen count is passed as the resource's format argument.
        return context.getString(ageTextId, ageValue)
    }
}
