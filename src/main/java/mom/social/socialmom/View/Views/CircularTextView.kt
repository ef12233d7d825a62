package mom.social.socialmom.View.Views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * TextView drawn on a filled circle with an optional outline. Colors are hex strings such as
 * "#F8B1D8"; the stroke width is in pixels.
 */
class CircularTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var strokeWidth = 0
    private val solidPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.TRANSPARENT
    }
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.TRANSPARENT
    }

    fun setStrokeWidth(width: Int) {
        strokeWidth = width
        invalidate()
    }

    fun setStrokeColor(color: String) {
        strokePaint.color = Color.parseColor(color)
        invalidate()
    }

    fun setSolidColor(color: String) {
        solidPaint.color = Color.parseColor(color)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val centerX = width / 2f
        val centerY = height / 2f
        val radius = minOf(width, height) / 2f
        // The outline is the full circle; the fill is drawn over it, inset by the stroke width.
        canvas.drawCircle(centerX, centerY, radius, strokePaint)
        canvas.drawCircle(centerX, centerY, radius - strokeWidth, solidPaint)
        super.onDraw(canvas)
    }
}
