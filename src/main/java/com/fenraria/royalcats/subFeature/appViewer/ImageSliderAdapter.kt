/*
 * Supplies one full page per image string to the viewer's ViewPager2, loading each string through
 * loadServerImage into a zoomable TouchImageView.
 */
package com.fenraria.royalcats.subFeature.appViewer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.customViews.TouchImageView
import com.fenraria.royalcats.core.extentions.loadServerImage

/**
 * Page n shows list[n], and the page count is the list size.
 */
class ImageSliderAdapter(var list: ArrayList<String>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ImageSliderVh(
            LayoutInflater.from(parent.context).inflate(
                R.layout.row_image_slider,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever creates ImageSliderVh, so this check passes for every
        // holder this adapter makes.
        if (holder is ImageSliderVh) {
            holder.bind(list[position])
        }
    }


    inner class ImageSliderVh(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(model: String) {

            // The image view is looked up again on every bind rather than cached in the holder.
            itemView.findViewById<TouchImageView>(R.id.ivSliderImage).loadServerImage(model)
        }
    }

}
