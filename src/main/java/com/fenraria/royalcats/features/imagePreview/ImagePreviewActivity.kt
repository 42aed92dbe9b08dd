/*
 * Shows a zoomable gallery of images whose URLs come from the intent's "IMAGES" string list extra.
 * onCreate builds one MediaInfo per URL. Each has a MediaLoader that loads the URL into both the
 * large image view and a 200 by 200 thumbnail. The list then goes to a ScrollGalleryView whose
 * settings are tied to supportFragmentManager. ivClose leaves the screen through onBackPressed.
 */
package com.fenraria.royalcats.features.imagePreview

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView

import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.base.BaseActivity
import com.fenraria.royalcats.core.extentions.loadServerImage
import com.veinhorn.scrollgalleryview.MediaInfo
import com.veinhorn.scrollgalleryview.ScrollGalleryView
import com.veinhorn.scrollgalleryview.builder.GallerySettings
import com.veinhorn.scrollgalleryview.loader.MediaLoader

class ImagePreviewActivity : BaseActivity() {
    /**
     * Holds the gallery built at the end of onCreate.
     */
    private var galleryView: ScrollGalleryView? = null

    /**
     * This layout must contain ivClose and scroll_gallery_view, which onCreate looks up after
     * super.onCreate.
     */
    override fun layoutResource(): Int {
        return R.layout.activity_image_preview
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = intent.getStringArrayListExtra("IMAGES")
        Log.e("isnUll", "sdf ==> $list")
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            onBackPressed()
        }
        // Entries are added in the same order as the extra, so gallery position n shows the n-th
        // URL.
        val mediaInfos: MutableList<MediaInfo> = ArrayList()
        list.forEach { url ->
            val info =
                MediaInfo().setLoader(object : MediaLoader {
                    // callback.onSuccess is called right after loadServerImage returns, and a null
                    // imageView or callback is skipped.
                    override fun loadMedia(
                        context: Context?,
                        imageView: ImageView?,
                        callback: MediaLoader.SuccessCallback?
                    ) {
                        imageView?.apply {
                            loadServerImage(url)
                        }
                        callback?.onSuccess()
                    }

                    override fun loadThumbnail(
                        context: Context?,
                        thumbnailView: ImageView?,
                        callback: MediaLoader.SuccessCallback?
                    ) {
                        // Width and height are set to 200 pixels each here, apart from the
                        // thumbnailSize(100) setting passed to the gallery below.
                        val params = thumbnailView?.layoutParams
                        params?.height = 200
                        params?.width = 200
                        thumbnailView?.layoutParams = params

                        thumbnailView?.apply {
                            loadServerImage(url)
                        }
                        thumbnailView?.setBackgroundResource(R.drawable.bg_thumb)
                        callback?.onSuccess()

                    }
                    // Returns true for every entry, so the gallery treats each URL as an image.
                    override fun isImage(): Boolean {
                        return true
                    }
                })
            mediaInfos.add(info)
        }

        // The found view is cast to ScrollGalleryView, and all MediaInfos are added in one call
        // before build, so the gallery starts with every URL from the extra.
        galleryView=ScrollGalleryView.from(findViewById<View>(R.id.scroll_gallery_view) as ScrollGalleryView)
            .settings(
                GallerySettings.from(supportFragmentManager)
                    .thumbnailSize(100)
                    .enableZoom(true)
                    .build()
            )
            .onImageClickListener(object : ScrollGalleryView.OnImageClickListener{
                override fun onClick(position: Int) {

                }
            })
            .onImageLongClickListener(object : ScrollGalleryView.OnImageLongClickListener{
                override fun onClick(position: Int) {

                }
            })
            .add(mediaInfos)
            .build()
    }

}
