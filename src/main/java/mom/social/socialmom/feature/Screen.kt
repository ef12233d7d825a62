/*
 * Reads the display width and height in pixels from system resources on each access.
 */
package mom.social.socialmom.feature

import android.content.res.Resources

object Screen {
    val width get() = Resources.getSystem().displayMetrics.widthPixels

    val height get() = Resources.getSystem().displayMetrics.heightPixels
}
