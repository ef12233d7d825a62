package mom.social.socialmom.Utilities.Extensions

import android.content.res.Resources
import android.os.Build

/**
 * Gets color with deprecated get color taken care of
 */
fun Resources.getSafeColor(id: Int, theme: Resources.Theme): Int {
    // getColor(id, theme) exists only from API 23; older versions ignore the theme.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        getColor(id, theme)
    } else {
        @Suppress("DEPRECATION")
        getColor(id)
    }
}
