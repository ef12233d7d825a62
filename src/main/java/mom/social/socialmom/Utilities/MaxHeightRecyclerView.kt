/*
 * A RecyclerView that can cap its own height. The two constructors that take attributes read the
 * cap once from a layout attribute. onMeasure turns it into an AT_MOST height limit, so the list
 * grows with its content up to the cap.
 */
package mom.social.socialmom.Utilities

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import mom.social.socialmom.R

class MaxHeightRecyclerView : RecyclerView {
    private var mMaxHeight = 0

    /**
     * This constructor skips initialize, so the cap stays 0 and measuring is left unchanged.
     */
    constructor(context: Context?) : super(context!!)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize(context, attrs)
    }

    private fun initialize(context: Context, attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView)
        // Reads index 0 of the MaxHeightScrollView styleable as a layout dimension. match_parent
        // and wrap_content come back as negative constants, which leave no cap, the same as an
        // absent attribute.
        mMaxHeight = a.getLayoutDimension(0, mMaxHeight)

        a.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Only a positive cap applies, and it replaces the parent's spec entirely. With a 300 px
        // cap and 500 px of content, the view measures 300 px.
        val measureSpec = if (mMaxHeight > 0)
            View.MeasureSpec.makeMeasureSpec(mMaxHeight, View.MeasureSpec.AT_MOST)
        else
            heightMeasureSpec

        super.onMeasure(widthMeasureSpec, measureSpec)
    }

}
