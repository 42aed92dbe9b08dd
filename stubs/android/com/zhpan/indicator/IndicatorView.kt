// Stand-in for the page indicator view behind ProductDetailsActivity's indicatorView (usable in XML layouts):
// one slider per page of a ViewPager2, the current one in the checked colour, following the
// scroll unless the slide mode is MODE_NORMAL.
package com.zhpan.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.viewpager2.widget.ViewPager2

class IndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private val density = resources.displayMetrics.density
    private var normalColor = 0xFFCCCCCC.toInt()
    private var checkedColor = 0xFF666666.toInt()
    private var sliderWidth = 8 * density
    private var sliderHeight = 8 * density
    private var slideMode = MODE_NORMAL
    private var style = STYLE_CIRCLE
    private var position = 0
    private var offset = 0f
    private var pageCount: () -> Int = { 0 }
    private var detach: () -> Unit = {}
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    fun setSliderColor(normalColor: Int, checkedColor: Int): IndicatorView = apply {
        this.normalColor = normalColor
        this.checkedColor = checkedColor
        invalidate()
    }

    fun setSliderWidth(width: Float): IndicatorView = apply { sliderWidth = width; requestLayout() }

    fun setSliderHeight(height: Float): IndicatorView = apply { sliderHeight = height; requestLayout() }

    /** One of the MODE_ constants. */
    fun setSlideMode(mode: Int): IndicatorView = apply { slideMode = mode; invalidate() }

    /** One of the STYLE_ constants. */
    fun setIndicatorStyle(style: Int): IndicatorView = apply { this.style = style; invalidate() }

    fun setupWithViewPager(viewPager: ViewPager2) {
        val callback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) =
                moved(position, positionOffset)
        }
        attach({ viewPager.adapter?.itemCount ?: 0 }, viewPager.currentItem) {
            viewPager.unregisterOnPageChangeCallback(callback)
        }
        viewPager.registerOnPageChangeCallback(callback)
    }

    private fun attach(count: () -> Int, current: Int, detach: () -> Unit) {
        this.detach()
        this.detach = detach
        pageCount = count
        moved(current, 0f)
        requestLayout()
    }

    private fun moved(position: Int, offset: Float) {
        this.position = position
        this.offset = offset
        invalidate()
    }

    private fun gap() = sliderWidth / 2

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val count = pageCount()
        val w = if (count == 0) 0 else (count * sliderWidth + (count - 1) * gap()).toInt()
        setMeasuredDimension(
            resolveSize(w + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(sliderHeight.toInt() + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val count = pageCount()
        if (count < 2) return
        val top = (height - sliderHeight) / 2
        val step = sliderWidth + gap()
        val start = (width - (count * sliderWidth + (count - 1) * gap())) / 2
        paint.color = normalColor
        for (i in 0 until count) slider(canvas, start + i * step, top)
        paint.color = checkedColor
        val at = if (slideMode == MODE_NORMAL) (if (offset > 0.5f) position + 1 else position).toFloat() else position + offset
        slider(canvas, start + at * step, top)
    }

    private fun slider(canvas: Canvas, left: Float, top: Float) {
        rect.set(left, top, left + sliderWidth, top + sliderHeight)
        when (style) {
            STYLE_CIRCLE -> canvas.drawCircle(rect.centerX(), rect.centerY(), minOf(sliderWidth, sliderHeight) / 2, paint)
            STYLE_DASH -> canvas.drawRect(rect, paint)
            else -> canvas.drawRoundRect(rect, sliderHeight / 2, sliderHeight / 2, paint)
        }
    }

    companion object {
        const val STYLE_CIRCLE = 0
        const val STYLE_DASH = 2
        const val STYLE_ROUND_RECT = 4
        const val MODE_NORMAL = 0
        const val MODE_SMOOTH = 2
        const val MODE_WORM = 3
        const val MODE_SCALE = 4
        const val MODE_COLOR = 5
    }
}
