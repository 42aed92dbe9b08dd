/*
 * Rounds an image view's corners by clipping the canvas before the image is drawn.
 */
package com.fenraria.royalcats.core.customViews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An ImageView whose picture is clipped to a rectangle with rounded (8dp) corners.
 */
class RoundRectImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * 8dp in pixels; on a screen of density 3 this is 24px.
     */
    private val radius = 8 * resources.displayMetrics.density
    private val path = Path()

    override fun onDraw(canvas: Canvas) {
        // Rebuilt on each draw so the path follows the view's current width and height.
        path.reset()
        path.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radius, radius, Path.Direction.CW)
        // The clip must come before super.onDraw, or the image is drawn without it.
        canvas.clipPath(path)
        super.onDraw(canvas)
    }
}
