/*
 * Horizontal layout manager that pads both ends by half the gap between the parent width and the
 * item width, so the first and last items can rest centered.
 */
package mom.social.socialmom.Utilities

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import kotlin.math.roundToInt

class CenterLinearLayoutManager(context: Context,
                                private val mParentWidth: Int,
                                private val mItemWidth: Int) : LinearLayoutManager(context, HORIZONTAL, false) {

    override fun getPaddingLeft(): Int {
        val itemCount = itemCount
        // Example: parent 1080 and item 400 give 540 - 200 = 340.
        val padding = (mParentWidth / 2.0f - mItemWidth / 2.0f).roundToInt()
        return padding
    }

    override fun getPaddingRight(): Int {
        return paddingLeft
    }
}
