/*
 * Zooms an image view with a pinch. The current scale is kept in zoom and applied to the whole
 * view through scaleX and scaleY.
 */
package com.fenraria.royalcats.core.customViews

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * An ImageView that zooms with a pinch, between its own size and four times it.
 */
class TouchImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var zoom = 1f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Multiplies by the gesture's step and clamps it, e.g. 3.5 × 1.5 = 5.25 becomes 4.
            zoom = (zoom * detector.scaleFactor).coerceIn(1f, 4f)
            // Scales the view itself about its pivot, not the bitmap inside it.
            scaleX = zoom
            scaleY = zoom
            return true
        }
    })

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        super.onTouchEvent(event)
        // Returns true whatever super returns, so the view keeps getting the rest of the gesture.
        return true
    }
}
