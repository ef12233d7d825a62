// Stand-in for RoundTextView (not served by the registry): only the members this app calls.
package com.apg.mobile.roundtextview

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A TextView whose plain-colour background is drawn as a pill (corners of half its height). */
class RoundTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    init {
        (background as? ColorDrawable)?.let { background = GradientDrawable().apply { setColor(it.color) } }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        (background as? GradientDrawable)?.cornerRadius = h / 2f
    }
}
