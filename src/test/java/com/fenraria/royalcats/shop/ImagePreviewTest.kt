/*
 * Opens the image gallery with three image URLs served by the local test server. It checks that
 * the pager and the thumbnail strip each hold three entries and that every thumbnail loads. It
 * then checks that a thumbnail click moves the pager and that close finishes the activity.
 */
package com.fenraria.royalcats.shop

import android.content.Intent
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.fenraria.royalcats.R
import com.fenraria.royalcats.features.imagePreview.ImagePreviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job 13: the image gallery. */
class ImagePreviewTest : ShopTest() {
    @Test
    fun showsTheImagesPagedWithThumbnailsAndCloses() {
        // The URLs point at the local server's port, so the thumbnails can actually load and get
        // drawables.
        val images = arrayListOf("a.png", "b.png", "c.png").mapTo(ArrayList()) { "http://127.0.0.1:${shop.port()}/img/$it" }
        val preview = launch(ImagePreviewActivity::class.java, Intent().putStringArrayListExtra("IMAGES", images))
        val gallery = preview.findViewById<ViewGroup>(R.id.scroll_gallery_view)
        // The gallery's views are reached by position: the pager is child 0, and child 1 wraps the
        // container of thumbnails.
        val pager = gallery.getChildAt(0) as ViewPager
        val thumbs = (gallery.getChildAt(1) as ViewGroup).getChildAt(0) as ViewGroup
        assertEquals(3, pager.adapter!!.count)
        assertEquals(3, thumbs.childCount)
        waitUntil { (0..2).all { (thumbs.getChildAt(it) as ImageView).drawable != null } }
        thumbs.getChildAt(2).performClick()
        // Clicking thumbnail 2 moves the pager to page 2.
        assertEquals(2, pager.currentItem)
        preview.click(R.id.ivClose)
        assertTrue(preview.isFinishing)
    }
}
