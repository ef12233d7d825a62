/*
 * Adapts a Boolean-returning function into a navigate-up listener that returns whatever the
 * function returns.
 */
package mom.social.socialmom.feature

import androidx.navigation.ui.AppBarConfiguration

class NavigateUpListener(private val function: () -> Boolean) : AppBarConfiguration.OnNavigateUpListener {
    override fun onNavigateUp(): Boolean {
        return function()
    }
}
