/*
 * Supplies a three-tab pager for attending, tentative and not-attending participants. The caller
 * must assign the three fragment fields before the pager asks for them, because `getItem` unwraps
 * them with `!!`. Page titles come from string resources in the same tab order.
 */
package mom.social.socialmom.feature.Events.Participants

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import mom.social.socialmom.R

class EventParticipantsPagerAdapter(private val context: Context, fm: FragmentManager) : FragmentPagerAdapter(fm) {

    /**
     * Must be set before the pager asks for page 0.
     */
    var attendingParticipantsFragment: EventParticipantsFragment? = null

    var tentativeParticipantsFragment: EventParticipantsFragment? = null

    var notAttendingParticipantsFragment: EventParticipantsFragment? = null


    /**
     * Position 0 is attending and 1 is tentative; any other position, not just 2, falls to
     * not-attending. A field that is still null throws here.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> attendingParticipantsFragment!!
            1 -> tentativeParticipantsFragment!!
            else -> notAttendingParticipantsFragment!!
        }
    }

    /**
     * Follows the same position-to-tab mapping as `getItem`, so titles and pages stay paired.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {
            0 -> context.getString(R.string.attendingParticipantsTabTitle)
            1 -> context.getString(R.string.tentativeParticipantsTabTitle)
            else -> context.getString(R.string.notAttendingParticipantsTabTitle)
        }
    }

    /**
     * Fixed at three pages, matching the three fragment fields.
     */
    override fun getCount(): Int {
        return 3
    }
}
