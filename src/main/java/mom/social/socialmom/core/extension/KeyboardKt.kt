@file:JvmName("KeyboardKt")

package mom.social.socialmom.core.extension

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment

/**
 * Hides the soft keyboard from the focused view, or from the window when nothing has focus.
 */
fun hideKeyboard(activity: Activity) {
    val view = activity.currentFocus ?: activity.window.decorView
    val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
}

@JvmName("hideKeyboardOf")
fun hideKeyboard(fragment: Fragment) {
    fragment.activity?.let { hideKeyboard(it) }
}

fun Fragment.hideKeyboard() = hideKeyboard(this)

/**
 * Shows the soft keyboard for the focused view of this fragment's activity.
 */
fun Fragment.showKeyboard() {
    val activity = activity ?: return
    val view = activity.currentFocus ?: view ?: return
    val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    inputMethodManager?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}
