// Stand-in for the ScaleRatingBar view (usable in XML layouts): draws numStars stars, filled up to rating
// (fractions fill part of a star).
package com.willy.ratingbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import kotlin.math.cos
import kotlin.math.sin

class ScaleRatingBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    var numStars: Int = 5
        set(value) {
            field = value.coerceAtLeast(1)
            rating = minOf(rating, field.toFloat())
            requestLayout()
        }

    var rating: Float = 0f
        set(value) {
            field = value.coerceIn(0f, numStars.toFloat())
            invalidate()
        }

    private val starSize = 20 * resources.displayMetrics.density
    private val emptyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY }
    private val fullPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(255, 193, 7) }
    private val star = Path()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = resolveSize((starSize * numStars).toInt() + paddingLeft + paddingRight, widthMeasureSpec)
        val h = resolveSize(starSize.toInt() + paddingTop + paddingBottom, heightMeasureSpec)
        setMeasuredDimension(w, h)
    }

    override fun onDraw(canvas: Canvas) {
        val cell = minOf((width - paddingLeft - paddingRight) / numStars.toFloat(), (height - paddingTop - paddingBottom).toFloat())
        if (cell <= 0f) return
        for (i in 0 until numStars) {
            val left = paddingLeft + i * cell
            starPath(left + cell / 2, paddingTop + cell / 2, cell / 2)
            canvas.drawPath(star, emptyPaint)
            val fill = (rating - i).coerceIn(0f, 1f)
            if (fill > 0f) {
                canvas.save()
                canvas.clipRect(left, 0f, left + cell * fill, height.toFloat())
                canvas.drawPath(star, fullPaint)
                canvas.restore()
            }
        }
    }

    private fun starPath(cx: Float, cy: Float, outer: Float) {
        star.reset()
        for (p in 0 until 10) {
            val r = if (p % 2 == 0) outer else outer * 0.45f
            val a = Math.PI / 5 * p - Math.PI / 2
            val x = cx + (r * cos(a)).toFloat()
            val y = cy + (r * sin(a)).toFloat()
            if (p == 0) star.moveTo(x, y) else star.lineTo(x, y)
        }
        star.close()
    }
}
