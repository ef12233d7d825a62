package mom.social.socialmom.feature

import com.google.android.material.bottomnavigation.BottomNavigationView

import mom.social.socialmom.R

/**
 * Sends the user to the relevant section of the app.
 */
internal class SelectTabTask(private val activity: MainActivity, private val tab: Int) : Runnable {
    override fun run() {
        val bv = activity.findViewById<BottomNavigationView>(R.id.bottom_nav)
        // Maps the tab index onto its bottom navigation item; unknown indexes select nothing.
        bv.selectedItemId = when (tab) {
            0 -> R.id.feed
            1 -> R.id.events
            // Index 2 has no mapping, so it falls through to else.
            3 -> R.id.friends
            4 -> R.id.chats
            else -> 0
        }
        // Stores the raw index, even when it matched no navigation item.
        activity.model.setPage(tab)
    }
}
