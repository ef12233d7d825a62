package mom.social.socialmom.Utilities

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * EditText that reports every change of its selection (cursor moves included) to the listeners
 * added with addOnSelectionChangedListener.
 */
class EditTextSelectable @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private val selectionChangedListeners = ArrayList<(Int, Int) -> Unit>()

    fun addOnSelectionChangedListener(listener: (selStart: Int, selEnd: Int) -> Unit) {
        selectionChangedListeners.add(listener)
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        // The super constructor already calls this, before the list above exists.
        @Suppress("SENSELESS_COMPARISON")
        if (selectionChangedListeners == null) return
        selectionChangedListeners.forEach { it(selStart, selEnd) }
    }
}
