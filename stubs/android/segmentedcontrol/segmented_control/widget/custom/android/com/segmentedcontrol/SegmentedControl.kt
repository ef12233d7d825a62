// Stand-in for SegmentedControl (not served by the registry): only the members this app calls.
package segmented_control.widget.custom.android.com.segmentedcontrol

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import mom.social.socialmom.R
import segmented_control.widget.custom.android.com.segmentedcontrol.item_row_column.SegmentViewHolder
import segmented_control.widget.custom.android.com.segmentedcontrol.listeners.OnSegmentClickListener

/**
 * A row of text segments, one of which is selected. The captions come from the string array given
 * in the layout's `app:segments` attribute; tapping a segment selects it and tells the listeners.
 */
class SegmentedControl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val listeners = mutableListOf<OnSegmentClickListener<String>>()
    private val holders = mutableListOf<SegmentViewHolder<String>>()
    private val accent: Int
    private val density = resources.displayMetrics.density

    var lastSelectedAbsolutePosition = -1
        private set

    var selectedSegment: Int
        get() = lastSelectedAbsolutePosition
        set(value) = select(value)

    init {
        orientation = HORIZONTAL
        accent = context.obtainStyledAttributes(intArrayOf(android.R.attr.colorAccent)).run {
            getColor(0, Color.DKGRAY).also { recycle() }
        }
        background = GradientDrawable().apply {
            cornerRadius = 4 * density
            setStroke((1 * density).toInt(), accent)
        }
        // Only app:segments is read and colours follow the theme accent, so the library's own
        // styling attributes set in a layout have no effect here.
        val captions = context.obtainStyledAttributes(attrs, R.styleable.SegmentedControl).run {
            getTextArray(R.styleable.SegmentedControl_segments).also { recycle() }
        }
        captions?.forEachIndexed { position, caption -> addSegment(position, caption.toString()) }
    }

    private fun addSegment(position: Int, caption: String) {
        val view = TextView(context).apply {
            text = caption
            gravity = Gravity.CENTER
            val pad = (8 * density).toInt()
            setPadding(pad, pad, pad, pad)
        }
        val holder = SegmentViewHolder(view, caption, position)
        view.setOnClickListener {
            select(position)
            listeners.forEach { it.onSegmentClick(holder) }
        }
        holders += holder
        addView(view, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        style(holder, false)
    }

    fun addOnSegmentClickListener(listener: OnSegmentClickListener<String>) {
        listeners += listener
    }

    private fun select(position: Int) {
        if (position !in holders.indices) return
        holders.getOrNull(lastSelectedAbsolutePosition)?.let { style(it, false) }
        lastSelectedAbsolutePosition = position
        style(holders[position], true)
    }

    private fun style(holder: SegmentViewHolder<String>, selected: Boolean) {
        (holder.itemView as TextView).apply {
            setTextColor(if (selected) Color.WHITE else accent)
            background = if (selected) GradientDrawable().apply { cornerRadius = 4 * density; setColor(accent) } else null
        }
    }
}
