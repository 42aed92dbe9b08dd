/*
 * Shifts each ViewPager2 page along the pager's orientation so neighbouring pages peek in from the
 * sides; the shift grows linearly with the page's distance from the current page.
 */
package com.fenraria.royalcats.features.home

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import androidx.core.view.ViewCompat

class HomePageTransformer(
    private val offsetPx: Int,
    private val pageMarginPx: Int
) : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        val viewPager = page.parent.parent as ViewPager2
        // For offsetPx 20 and pageMarginPx 10, position 1 gives -50 px, pulling the next page
        // toward the centre.
        val offset = position * -(2 * offsetPx + pageMarginPx)
        if (viewPager.orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
            if (ViewCompat.getLayoutDirection(viewPager) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                // Right-to-left layouts mirror the shift, and the current page stays at 0.
                page.translationX = if (position != 0f) -offset else 0f
            } else {
                page.translationX = offset
            }
        } else {
            page.translationY = offset
        }
    }
}
