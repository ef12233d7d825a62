package mom.social.socialmom.Utilities

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/**
 * TextView that shows at most collapsedMaxLines lines, ending in an ellipsis, until it is tapped.
 * A tap expands a cut text or collapses an expanded one; any other tap goes to the nearest
 * clickable parent, so rows keep their own click handling.
 */
class ExpandableTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    var collapsedMaxLines = 4
        set(value) {
            field = value
            if (!isExpanded) maxLines = value
        }

    var isExpanded = false
        private set

    init {
        maxLines = collapsedMaxLines
        ellipsize = TextUtils.TruncateAt.END
        setOnClickListener {
            if (isExpanded || isTextCut()) {
                toggle()
            } else {
                clickableParent()?.performClick()
            }
        }
    }

    fun toggle() {
        isExpanded = !isExpanded
        maxLines = if (isExpanded) Int.MAX_VALUE else collapsedMaxLines
    }

    private fun isTextCut(): Boolean {
        val layout = layout ?: return false
        if (layout.lineCount == 0) return false
        return layout.lineCount > collapsedMaxLines || layout.getEllipsisCount(layout.lineCount - 1) > 0
    }

    private fun clickableParent(): View? {
        var view = parent as? View
        while (view != null && !view.hasOnClickListeners()) {
            view = view.parent as? View
        }
        return view
    }
}
