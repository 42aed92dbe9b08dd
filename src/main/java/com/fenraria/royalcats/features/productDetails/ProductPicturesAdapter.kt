/*
 * Shows one page per ImageModel, loading each fullPath through loadServerImage, and reports taps
 * by position. Callers receive an index into list, not the model, so they must look up the image
 * themselves.
 */
package com.fenraria.royalcats.features.productDetails

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.fenraria.entities.productDetails.ImageModel
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.extentions.loadServerImage

/**
 * The product's picture pager: one page per image; a tap reports the page's position.
 */
class ProductPicturesAdapter(val list: List<ImageModel>, val callback: (Int) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_product_picture, parent, false)
        return PictureVh(view)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? PictureVh)?.bind(list[position])
    }

    inner class PictureVh(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(model: ImageModel) {
            itemView.findViewById<ImageView>(R.id.ivProductPicture).loadServerImage(model.fullPath)
            // adapterPosition is read when the tap happens, not at bind time, so the reported
            // index follows the row if items shift before the click.
            itemView.setOnClickListener { callback(adapterPosition) }
        }
    }
}
