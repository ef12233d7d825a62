/*
 * Runnable that asks the given MainActivity to show the post overlay when run.
 */
package mom.social.socialmom.feature

/**
 * Displays the post overlay.
 */
internal class ShowPostOverlayTask(private val activity: MainActivity) : Runnable {
    override fun run() {
        activity.togglePostOverlay(true)
    }
}
