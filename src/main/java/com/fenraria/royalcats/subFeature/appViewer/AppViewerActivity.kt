/*
 * Shows a swipeable full-size gallery of the image strings passed in the "IMAGES" intent extra,
 * with a horizontal strip of thumbnails for the same list. Both a ViewPager2 and a RecyclerView
 * are built over that one list, so a page index and a thumbnail index always mean the same image.
 * The pager's page-change callback sends the current index to the thumb adapter so its highlight
 * follows swipes. Thumb taps come back through onThumbClicked and move the pager. The list must be
 * read in onCreate before initView builds the adapters.
 */
package com.fenraria.royalcats.subFeature.appViewer

import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.base.BaseActivity
import com.fenraria.royalcats.core.extentions.toasting

class AppViewerActivity : BaseActivity(), ThumbAdapter.OnThumbClicked {

    override fun layoutResource(): Int = R.layout.activity_app_viewer

    /**
     * Null until onCreate reads the extra, and it stays null when the extra is absent.
     */
    private var photoList: ArrayList<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //receiving list of images
        photoList = intent.getStringArrayListExtra("IMAGES")

        // The close button uses the same back navigation as the system back action.
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { onBackPressed() }

        // isNullOrEmpty covers both a missing extra and an empty list; in either case an error
        // toast is shown and the activity backs out.
        if (photoList.isNullOrEmpty()) {
            toasting(R.string.there_error)
            onBackPressed()
        }

        initView()
    }

    private fun initView() {
        findViewById<RecyclerView>(R.id.rvThumb).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        // When photoList is null, the let yields null, so no adapter is set and the strip stays
        // empty.
        findViewById<RecyclerView>(R.id.rvThumb).adapter = photoList?.let { ThumbAdapter(it, this) }
        findViewById<ViewPager2>(R.id.vpImageSlider).adapter = photoList?.let { ImageSliderAdapter(it) }


        findViewById<ViewPager2>(R.id.vpImageSlider).registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {

            /**
             * This method will be invoked when a new page becomes selected. Animation is not
             * necessarily complete.
             *
             * @param position Position index of the new selected page.
             */
            override fun onPageSelected(position: Int) {
                // The cast relies on rvThumb having been given a ThumbAdapter above, and position
                // maps straight to a thumbnail because both adapters wrap the same list.
                findViewById<RecyclerView>(R.id.rvThumb).let {
                    (it.adapter as ThumbAdapter).changePosition(position)
                }
            }
        })

    }


    /**
     * ThumbAdapter calls this after updating its own highlight. The animated page change then
     * fires onPageSelected, which calls changePosition with the same index and redraws the strip
     * once more.
     */
    override fun onThumbClicked(position: Int) {
        findViewById<ViewPager2>(R.id.vpImageSlider).setCurrentItem(position, true)
    }
}
