/*
 * Converts by the system display density and truncates: at density 2.0, 100.dp is 50 and 100.px is
 * 200.
 */
package mom.social.socialmom.Utilities

import android.content.res.Resources

val Int.dp: Int
    get() = (this / Resources.getSystem().displayMetrics.density).toInt()
val Int.px: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()
