// Stand-in for ScrollGalleryView: a vertical LinearLayout built in code holding a ViewPager of the pictures
// (pinch to zoom when enabled) above a horizontal strip of thumbnails; a thumbnail's tap opens its page and
// the strip follows the page shown.
package com.veinhorn.scrollgalleryview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.veinhorn.scrollgalleryview.builder.GallerySettings
import com.veinhorn.scrollgalleryview.loader.MediaLoader

class ScrollGalleryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface OnImageClickListener { fun onClick(position: Int) }
    interface OnImageLongClickListener { fun onClick(position: Int) }

    private val media = ArrayList<MediaInfo>()
    private var thumbnailSize = 100
    private var zoomEnabled = false
    private var clickListener: OnImageClickListener? = null
    private var longClickListener: OnImageLongClickListener? = null

    private val pager = ViewPager(context).apply { id = View.generateViewId() }
    private val thumbnails = LinearLayout(context).apply { orientation = HORIZONTAL }
    private val thumbnailStrip = HorizontalScrollView(context).apply { addView(thumbnails) }

    init {
        orientation = VERTICAL
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        addView(thumbnailStrip, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                val thumb = thumbnails.getChildAt(position) ?: return
                thumbnailStrip.smoothScrollTo(thumb.left - (thumbnailStrip.width - thumb.width) / 2, 0)
            }
        })
    }

    fun settings(settings: GallerySettings): ScrollGalleryView = apply {
        thumbnailSize = settings.thumbnailSize
        zoomEnabled = settings.isZoomEnabled
    }

    fun onImageClickListener(listener: OnImageClickListener): ScrollGalleryView = apply { clickListener = listener }

    fun onImageLongClickListener(listener: OnImageLongClickListener): ScrollGalleryView =
        apply { longClickListener = listener }

    fun add(infos: List<MediaInfo>): ScrollGalleryView = apply { media.addAll(infos) }

    fun build(): ScrollGalleryView {
        thumbnails.removeAllViews()
        media.forEachIndexed { position, info ->
            val thumb = ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                setOnClickListener { pager.currentItem = position }
            }
            thumbnails.addView(thumb, LayoutParams(thumbnailSize, thumbnailSize))
            info.mediaLoader?.loadThumbnail(context, thumb, null)
        }
        pager.adapter = Pages()
        return this
    }

    private inner class Pages : PagerAdapter() {
        override fun getCount(): Int = media.size

        override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val page = FrameLayout(context)
            val image = ImageView(context).apply {
                scaleType = ImageView.ScaleType.FIT_CENTER
                setOnClickListener { clickListener?.onClick(position) }
                setOnLongClickListener { longClickListener?.onClick(position); true }
            }
            val progress = ProgressBar(context)
            page.addView(image, FrameLayout.LayoutParams(MATCH, MATCH))
            page.addView(progress, FrameLayout.LayoutParams(WRAP, WRAP, Gravity.CENTER))
            if (zoomEnabled) {
                val detector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    override fun onScale(detector: ScaleGestureDetector): Boolean {
                        val scale = (image.scaleX * detector.scaleFactor).coerceIn(1f, 4f)
                        image.scaleX = scale
                        image.scaleY = scale
                        return true
                    }
                })
                image.setOnTouchListener { _, event -> detector.onTouchEvent(event); false }
            }
            container.addView(page)
            media[position].mediaLoader?.loadMedia(context, image, object : MediaLoader.SuccessCallback {
                override fun onSuccess() {
                    progress.visibility = View.GONE
                }
            })
            return page
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }

    companion object {
        private const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
        private const val WRAP = ViewGroup.LayoutParams.WRAP_CONTENT

        @JvmStatic
        fun from(galleryView: ScrollGalleryView): ScrollGalleryView = galleryView
    }
}
