// Stand-in for ScrollGalleryView's GallerySettings: the thumbnail size (pixels) and whether pictures zoom.
package com.veinhorn.scrollgalleryview.builder

import androidx.fragment.app.FragmentManager

class GallerySettings private constructor(
    val fragmentManager: FragmentManager,
    val thumbnailSize: Int,
    val isZoomEnabled: Boolean
) {
    class Builder(private val fragmentManager: FragmentManager) {
        private var thumbnailSize = 100
        private var zoom = false

        fun thumbnailSize(size: Int): Builder = apply { thumbnailSize = size }

        fun enableZoom(enabled: Boolean): Builder = apply { zoom = enabled }

        fun build(): GallerySettings = GallerySettings(fragmentManager, thumbnailSize, zoom)
    }

    companion object {
        @JvmStatic
        fun from(fragmentManager: FragmentManager): Builder = Builder(fragmentManager)
    }
}
