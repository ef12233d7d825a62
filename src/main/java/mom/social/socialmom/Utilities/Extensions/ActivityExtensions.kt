package mom.social.socialmom.Utilities.Extensions

import android.app.Activity
import android.graphics.Color
import android.text.Html
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import java.util.Locale

/**
 * Sets the activity title in the given color.
 */
fun Activity.setTitle(@StringRes titleId: Int, @ColorRes colorId: Int) {
    val color = resources.getSafeColor(colorId, theme)
    // Alpha is dropped so "%06X" always gives the six RGB digits.
    val hexColor = String.format(Locale.US, "#%06X", Color.argb(0, Color.red(color), Color.green(color), Color.blue(color)) and 0xFFFFFF)
    title = Html.fromHtml("<font color=\"$hexColor\">" + getString(titleId) + "</font>")
}

/**
 * Closes the activity with RESULT_OK when success is true, RESULT_CANCELED otherwise.
 */
fun Activity.finishWithResult(success: Boolean) {
    setResult(if (success) Activity.RESULT_OK else Activity.RESULT_CANCELED)
    finish()
}
