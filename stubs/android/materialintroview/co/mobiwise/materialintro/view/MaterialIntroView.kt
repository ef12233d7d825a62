// Stand-in for MaterialIntroView (not served by the registry): only the members this app calls.
package co.mobiwise.materialintro.view

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import co.mobiwise.materialintro.prefs.PreferencesManager
import co.mobiwise.materialintro.shape.ShapeType

/**
 * A dimmed overlay over the activity that leaves the target view uncovered (a rectangle, the only
 * shape) and shows the info text beside it. Tapping (anywhere with dismissOnTouch, else on the
 * target) dismisses it, records the usage id as displayed and calls the listener.
 */
@SuppressLint("ViewConstructor")
class MaterialIntroView private constructor(private val activity: Activity) : FrameLayout(activity) {

    private var target: View? = null
    private var shape = ShapeType.RECTANGLE
    private var usageId: String? = null
    private var dismissOnTouch = false
    private var performClick = false
    private var fadeAnimation = false
    private var dotAnimation = false
    private var listener: MaterialIntroListener? = null
    private var dismissed = false
    private val hole = Rect()
    private val density = resources.displayMetrics.density
    private val overlayPaint = Paint().apply { color = 0x99000000.toInt() }
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xCCFFFFFF.toInt() }
    private val info = TextView(activity).apply {
        setTextColor(Color.DKGRAY)
        val pad = (16 * density).toInt()
        setPadding(pad, pad, pad, pad)
        compoundDrawablePadding = pad / 2
        gravity = Gravity.CENTER_VERTICAL
        background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = 8 * density
        }
    }

    init {
        setWillNotDraw(false)
        addView(info)
    }

    override fun dispatchDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        canvas.drawRect(0f, 0f, w, hole.top.toFloat(), overlayPaint)
        canvas.drawRect(0f, hole.bottom.toFloat(), w, h, overlayPaint)
        canvas.drawRect(0f, hole.top.toFloat(), hole.left.toFloat(), hole.bottom.toFloat(), overlayPaint)
        canvas.drawRect(hole.right.toFloat(), hole.top.toFloat(), w, hole.bottom.toFloat(), overlayPaint)
        // The library animates this focus dot as a pulse; here it is a static circle, 10 dp across
        // in radius, drawn at the hole's centre on each frame.
        if (dotAnimation) canvas.drawCircle(hole.exactCenterX(), hole.exactCenterY(), 10 * density, dotPaint)
        super.dispatchDraw(canvas)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP &&
            (dismissOnTouch || hole.contains(event.x.toInt(), event.y.toInt()))) dismiss()
        return true
    }

    private fun show() {
        val id = usageId
        if (id != null && PreferencesManager(activity).isDisplayed(id)) return
        val root = activity.window.decorView as ViewGroup
        val target = target ?: return
        target.post {
            if (activity.isFinishing) return@post
            val location = IntArray(2)
            target.getLocationInWindow(location)
            hole.set(location[0], location[1], location[0] + target.width, location[1] + target.height)
            val margin = (16 * density).toInt()
            info.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                setMargins(margin, margin, margin, margin)
                if (hole.centerY() < root.height / 2) {
                    gravity = Gravity.TOP
                    topMargin = hole.bottom + margin
                } else {
                    gravity = Gravity.BOTTOM
                    bottomMargin = root.height - hole.top + margin
                }
            }
            root.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            if (fadeAnimation) {
                alpha = 0f
                animate().alpha(1f).setDuration(300).start()
            }
        }
    }

    private fun dismiss() {
        if (dismissed) return
        dismissed = true
        usageId?.let { PreferencesManager(activity).setDisplayed(it) }
        val remove = {
            (parent as? ViewGroup)?.removeView(this)
            if (performClick) target?.performClick()
            listener?.onUserClicked(usageId ?: "")
        }
        if (fadeAnimation) animate().alpha(0f).setDuration(300).withEndAction { remove() }.start() else remove()
    }

    class Builder(activity: Activity) {
        private val view = MaterialIntroView(activity)

        fun enableIcon(enable: Boolean): Builder = apply {
            view.info.setCompoundDrawablesWithIntrinsicBounds(if (enable) android.R.drawable.ic_dialog_info else 0, 0, 0, 0)
        }

        fun enableDotAnimation(enable: Boolean): Builder = apply { view.dotAnimation = enable }

        fun enableFadeAnimation(enable: Boolean): Builder = apply { view.fadeAnimation = enable }

        fun dismissOnTouch(dismissOnTouch: Boolean): Builder = apply { view.dismissOnTouch = dismissOnTouch }

        fun performClick(performClick: Boolean): Builder = apply { view.performClick = performClick }

        fun setInfoText(infoText: CharSequence): Builder = apply { view.info.text = infoText }

        /**
         * The shape is stored but no drawing code reads it, so the uncovered area is always the
         * target's exact bounds; only RECTANGLE exists here, whereas the library also offers a
         * circle.
         */
        fun setShape(shape: ShapeType): Builder = apply { view.shape = shape }

        fun setTarget(target: View): Builder = apply { view.target = target }

        fun setUsageId(usageId: String): Builder = apply { view.usageId = usageId }

        fun setListener(listener: MaterialIntroListener): Builder = apply { view.listener = listener }

        fun show(): MaterialIntroView {
            view.show()
            return view
        }
    }
}
