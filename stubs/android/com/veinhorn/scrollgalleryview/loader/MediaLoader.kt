// Stand-in for ScrollGalleryView's MediaLoader: loads one gallery item's picture and its thumbnail.
package com.veinhorn.scrollgalleryview.loader

import android.content.Context
import android.widget.ImageView

interface MediaLoader {
    fun isImage(): Boolean
    fun loadMedia(context: Context?, imageView: ImageView?, callback: SuccessCallback?)
    fun loadThumbnail(context: Context?, thumbnailView: ImageView?, callback: SuccessCallback?)

    interface SuccessCallback {
        fun onSuccess()
    }
}
