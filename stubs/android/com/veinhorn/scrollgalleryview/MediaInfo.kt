// Stand-in for ScrollGalleryView's MediaInfo: one gallery item, carrying the loader that draws it.
package com.veinhorn.scrollgalleryview

import com.veinhorn.scrollgalleryview.loader.MediaLoader

class MediaInfo {
    var mediaLoader: MediaLoader? = null
        private set

    fun setLoader(loader: MediaLoader): MediaInfo = apply { mediaLoader = loader }
}
