/*
 * Drives a collapsing profile header by turning each app bar scroll offset into a fraction of the
 * scroll range, capped at 400dp. Past set thresholds it fades the toolbar in or out, fades the
 * title in or out, and raises the toolbar. Each view has a visible flag and an animating flag.
 * While a fade runs, new offsets for that view are ignored. mLastPercentage keeps the newest
 * fraction, so the fade's end callback can re-check the view against the current position. The
 * class is open so subclasses reuse this header behaviour and the activity_profile layout.
 */
package mom.social.socialmom.feature.profile

import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.AppBarLayout
import mom.social.socialmom.R
import mom.social.socialmom.Utilities.Extensions.getSafeColor
import mom.social.socialmom.core.platform.BaseActivity
import kotlin.math.abs
import kotlin.math.min

open class CollapsingActivity : BaseActivity(), AppBarLayout.OnOffsetChangedListener {
    private var mTitle: TextView? = null
    private var mTitleContainer: LinearLayout? = null
    private var mAppBarLayout: AppBarLayout? = null
    private var mToolbar: Toolbar? = null

    /**
     * The toolbar appears at 0.55, the title at 0.60 and the elevation at 0.70, so they show one
     * after another while collapsing.
     */
    private val PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = 0.60f
    private val PERCENTAGE_TO_HIDE_TITLE_DETAILS = 0.55f
    private val ALPHA_ANIMATIONS_DURATION = 200L

    /**
     * Remembers the applied elevation so setElevation is only called when crossing the threshold,
     * not on every offset.
     */
    private var mToolbarElevated: Boolean = false
    private var isTitleVisible = false
    private var isToolbarVisible = false
    private var isAnimatingTitle: Boolean = false
    private var isAnimatingToolbar: Boolean = false
    /**
     * Written on every offset, even during fades, so a finished fade can catch up with where the
     * user scrolled.
     */
    private var mLastPercentage: Float = 0f


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        bindActivity()
        setSupportActionBar(findViewById<Toolbar>(R.id.main_toolbar))
        val upArrow = resources.getDrawable(R.drawable.ic_arrow_back_black_24dp, theme)
        upArrow.setColorFilter(resources.getSafeColor(R.color.colorPrimary, theme), PorterDuff.Mode.SRC_ATOP)
        supportActionBar?.setHomeAsUpIndicator(upArrow)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = null
        // The header starts fully expanded, so the action bar starts hidden and the fades bring
        // the toolbar back when scrolled.
        supportActionBar?.hide()

        // Starting invisible matches isTitleVisible and isToolbarVisible being false, so the first
        // crossing of a threshold triggers a fade-in.
        mTitle?.setVisibility(View.INVISIBLE);
        mToolbar?.setVisibility(View.INVISIBLE);

        mAppBarLayout?.addOnOffsetChangedListener(this)

    }

    private fun bindActivity() {
        mToolbar = findViewById<View>(R.id.main_toolbar) as Toolbar
        mTitle = findViewById<View>(R.id.toolbar_title) as TextView
        mTitleContainer = findViewById<View>(R.id.main_linearlayout_title) as LinearLayout
        mAppBarLayout = findViewById<View>(R.id.main_appbar) as AppBarLayout
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // Example: at density 2 the cap is 800px; with a total scroll range of 500 the size is
        // 500, and an offset of -300 gives 0.6, which shows the toolbar and the title but is still
        // below the 0.70 elevation threshold.
        val scrollSize = min(appBarLayout.getTotalScrollRange(), (400 * resources.displayMetrics.density).toInt())
        // AppBarLayout reports 0 when expanded and negative values while collapsing, hence the
        // absolute value.
        val percentage = (abs(verticalOffset).toFloat() / scrollSize)
        mLastPercentage = percentage

        handleToolbarVisibility(percentage)
        handleTitleVisibility(percentage)
        setToolbarElevation(percentage)

    }

    private fun setToolbarElevation(percentage: Float) {
        // Elevation starts at 0.70, 0.1 above the title threshold, and is 2dp converted to pixels.
        if (percentage >= PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR + 0.1f) {
            if (!mToolbarElevated) {
                mToolbarElevated = true
                mToolbar?.setElevation(2 * resources.displayMetrics.density);
            }
        } else {
            if (mToolbarElevated) {
                mToolbarElevated = false
                mToolbar?.setElevation(0f);
            }
        }
    }

    private fun handleTitleVisibility(percentage: Float) {
        // Offsets are ignored while a fade runs. When the fade ends, the last offset is
        // re-checked.
        if (isAnimatingTitle) return

        if (percentage >= PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR) {
            if (!isTitleVisible) {
                // The flags are set before the fade starts, so any offset arriving during the fade
                // returns early at the guard above.
                isAnimatingTitle = true
                isTitleVisible = true
                startAlphaAnimation(mTitle, ALPHA_ANIMATIONS_DURATION, View.VISIBLE) { isAnimatingTitle = false; handleTitleVisibility(mLastPercentage) }
            }

        } else {

            if (isTitleVisible) {
                isAnimatingTitle = true
                isTitleVisible = false
                startAlphaAnimation(mTitle, ALPHA_ANIMATIONS_DURATION, View.INVISIBLE)
                { isAnimatingTitle = false; handleTitleVisibility(mLastPercentage) }
            }
        }
    }

    private fun handleToolbarVisibility(percentage: Float) {
        if (isAnimatingToolbar) return

        // Between 0.55 and 0.60 the toolbar is visible while the title is still hidden.
        if (percentage < PERCENTAGE_TO_HIDE_TITLE_DETAILS) {
            if (isToolbarVisible) {
                isToolbarVisible = false
                isAnimatingToolbar = true
                Log.v("SOCIAL_ANIM", "TOOLBAR : GONE")
                // The end callback clears the guard and reapplies the latest fraction, so a scroll
                // back during the fade still ends in the right state.
                startAlphaAnimation(mToolbar, ALPHA_ANIMATIONS_DURATION, View.GONE) { isAnimatingToolbar = false; handleToolbarVisibility(mLastPercentage) }
            }
        } else {
            if (!isToolbarVisible) {
                isToolbarVisible = true
                isAnimatingToolbar = true
                Log.v("SOCIAL_ANIM", "TOOLBAR : VISIBLE")

                startAlphaAnimation(mToolbar, ALPHA_ANIMATIONS_DURATION, View.VISIBLE) {
                    isAnimatingToolbar = false
                    handleToolbarVisibility(mLastPercentage)
                }
            }

        }
    }


    /**
     * A fade-in sets the view VISIBLE first so the alpha change can be seen. fillAfter is false,
     * so the view returns to full alpha afterwards, and the end listener therefore sets any
     * non-VISIBLE target to GONE, even when INVISIBLE was asked for.
     */
    fun startAlphaAnimation(v: View?, duration: Long, visibility: Int, onComplete: () -> Unit) {
        val alphaAnimation: AlphaAnimation = if (visibility == View.VISIBLE)
            AlphaAnimation(0f, 1f).apply { v?.visibility = View.VISIBLE }
        else
            AlphaAnimation(1f, 0f)


        alphaAnimation.duration = duration
        alphaAnimation.fillAfter = false



        alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation?) {
                if (visibility != View.VISIBLE) v?.visibility = View.GONE;
                onComplete.invoke()
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })
        v?.startAnimation(alphaAnimation)
    }

}
