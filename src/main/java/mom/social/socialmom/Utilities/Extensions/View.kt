/*
 * Background helpers for views: a weighted vertical gradient, plus corner radius, border and fill
 * color edits that share one GradientDrawable inside a LayerDrawable background. Each edit first
 * makes sure the background is a LayerDrawable, takes its first GradientDrawable or makes a new
 * rectangle, changes it, and replaces the background with a new LayerDrawable holding only that
 * drawable. These edits can be chained in any order, since each one reuses the GradientDrawable
 * left by the last. setGradient sets a PaintDrawable instead, which a later edit wraps as a layer
 * and then drops.
 */
package mom.social.socialmom.Utilities.Extensions

import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView

/**
 * The distance is the last child's bottom plus bottom padding, minus the visible bottom (scrollY +
 * height); for example 1500 + 20 - (300 + 800) scrolls by 420. With no children, getChildAt
 * returns null and this throws.
 */
fun ScrollView.scrollToBottom() {
    this.smoothScrollBy(0, getChildAt(childCount - 1).bottom + paddingBottom - (scrollY + height))
}

fun View.setGradient(gradientSections: ArrayList<GradientSection>) {
    val totalWeight = gradientSections.sumBy { it.weight }
    val colorArray = ArrayList<Int>(gradientSections.size).apply {
        gradientSections.forEach {
            this.add(it.color)
        }
    }
    // Cumulative end position of each section, the last one pinned to 1
    val proportionArray = ArrayList<Float>().apply {
        var cumulativeWeight = 0
        gradientSections.forEach {
            cumulativeWeight += it.weight
            // Weights 1, 2, 1 give totalWeight 4 and stops 0.25, 0.75, 1.
            this.add(if (cumulativeWeight == totalWeight) 1F else cumulativeWeight / totalWeight.toFloat())
        }
    }
    val shaderFactory: ShapeDrawable.ShaderFactory = object : ShapeDrawable.ShaderFactory() {
        // Runs whenever the drawable is resized, so the gradient always spans the current height
        // from top to bottom.
        override fun resize(width: Int, height: Int): Shader {
            // The array constructor needs at least two colors, so a single section draws a solid
            // fill with its color given twice; an empty list fails at first() here.
            return if (colorArray.size > 1) LinearGradient(0F, 0F,
                    0F, height.toFloat(), colorArray.toIntArray(), proportionArray.toFloatArray(),
                    Shader.TileMode.MIRROR)
            else LinearGradient(0F, 0F, 0F, height.toFloat(),
                    colorArray.first(), colorArray.first(), Shader.TileMode.MIRROR)
        }
    }
    val paintDrawable = PaintDrawable().apply {
        shape = RectShape()
        setShaderFactory(shaderFactory)
    }
    this.background = paintDrawable
}

fun View.setCornerRadius(radius: Float) {
    this.addLayerDrawable()
    // addLayerDrawable has just made the background a LayerDrawable, so this cast holds.
    val layerDrawable = background as LayerDrawable
    val gradient = layerDrawable.getDrawables().firstOrNull { it is GradientDrawable } as GradientDrawable?
            ?: GradientDrawable().apply { this.shape = GradientDrawable.RECTANGLE}
    gradient.cornerRadius = radius
    layerDrawable.getDrawables().run {
        this.clear()
        this.add(gradient)
        background = LayerDrawable(this.toTypedArray())
    }
}

fun View.addBorder(width: Int, color: Int) {
    this.addLayerDrawable()
    val layerDrawable = background as LayerDrawable
    val gradient = layerDrawable.getDrawables().firstOrNull { it is GradientDrawable } as GradientDrawable?
            ?: GradientDrawable().apply {
                this.shape = GradientDrawable.RECTANGLE
            }
    gradient.setStroke(width, color)
    // Removes any tint set by setDrawableColor, which would otherwise recolor the whole drawable,
    // stroke included.
    gradient.setTintList(null)
    layerDrawable.getDrawables().run {
        this.clear()
        this.add(gradient)
        background = LayerDrawable(this.toTypedArray())
    }
}

fun View.setDrawableColor(color: Int) {
    this.addLayerDrawable()
    val layerDrawable = background as LayerDrawable
    val gradient = layerDrawable.getDrawables().firstOrNull { it is GradientDrawable } as GradientDrawable?
            ?: GradientDrawable().apply {
                this.shape = GradientDrawable.RECTANGLE
            }
    gradient.setColor(color)
    // Fill and tint get the same color; a later addBorder clears the tint again.
    gradient.setTint(color)
    layerDrawable.getDrawables().run {
        this.clear()
        this.add(gradient)
        background = LayerDrawable(this.toTypedArray())
    }
}

/**
 * A null background becomes an empty LayerDrawable, and any other drawable becomes the single
 * layer of a new one.
 */
private fun View.addLayerDrawable() {
    when {
        this.background == null -> // set so the background is not null
            background = LayerDrawable(arrayOf())
        this.background !is LayerDrawable ->
            // Wrap the existing background in a LayerDrawable
            background = LayerDrawable(arrayOf(background))
    }
}

/**
 * Copies the layers in index order into a new list, so clearing the list leaves the LayerDrawable
 * itself unchanged.
 */
private fun LayerDrawable.getDrawables(): ArrayList<Drawable> {
    return ArrayList<Drawable>(this.numberOfLayers).apply {
        for (i in 0 until this@getDrawables.numberOfLayers) {
            this.add(this@getDrawables.getDrawable(i))
        }
    }
}

/**
 * This group supplies the layout params; by default the view is not attached, so the caller adds
 * it.
 */
fun ViewGroup.inflate(layoutId: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)
}
