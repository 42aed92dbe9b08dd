/*
 * Shows a slider of server images, one row per SliderModel, and reports a tapped slide to
 * OnSliderClick. It works like the search adapter: row_slider is inflated once per holder, and
 * each bind loads model.fullPath into ivSlider and sets the click listener again.
 */
package com.fenraria.royalcats.features.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.fenraria.entities.SliderModel
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.extentions.loadServerImage

class SliderAdapter(val list: List<SliderModel>,val callback:OnSliderClick) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_slider, parent, false)
        return SliderVh(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SliderVh) {
            holder.bind(list[position])
        }
    }

    inner class SliderVh (itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(model: SliderModel) {
            itemView.apply {
                // The ?. skips the image load when the inflated row has no ivSlider, and the click
                // listener is still set either way.
                findViewById<ImageView>(R.id.ivSlider)?.apply {
                    loadServerImage(model.fullPath)
                }

                // Set again on each bind, so a recycled row reports the slide it shows now.
                setOnClickListener {
                    callback.onSliderClicked(model)
                }
            }
        }
    }

    interface OnSliderClick{
        fun onSliderClicked(sliderModel: SliderModel)
    }
}
