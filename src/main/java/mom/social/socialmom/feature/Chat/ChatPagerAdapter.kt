/*
 * Supplies the chat pager's two pages. Position 0 returns the conversations fragment and every
 * other position returns the meetups fragment, with tab titles to match. Both properties must be
 * set before the pager asks for an item, because getItem force-unwraps them.
 */
package mom.social.socialmom.feature.Chat

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import mom.social.socialmom.R

class ChatPagerAdapter(private val context: Context, fm: FragmentManager) : FragmentPagerAdapter(fm) {
    var privateConversationsFragment : PrivateConversationsFragment? = null
    var meetupsFragment : MeetupsFragment? = null

    override fun getItem(position: Int): Fragment {
        return when(position){
            0 -> privateConversationsFragment!!
            else -> meetupsFragment!!
        }
    }

    override fun getCount(): Int {
        // A fixed count. Any position other than 0, including 1, falls into the else branches.
        return 2
    }

    override fun getPageTitle(position: Int): CharSequence {
        return when(position){
            0 -> context.getString(R.string.messagingTabTitle)
            else -> context.getString(R.string.meetupsTabTitle)
        }
    }
}
