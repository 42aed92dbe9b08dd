/*
 * Shows a fixed list of SpecificationModel entries in a RecyclerView, with one row_specification
 * row per entry that pairs a name with a value. onCreateViewHolder inflates the row and wraps it
 * in SpecificationVh, and onBindViewHolder hands that holder the entry at the bound position.
 */
package com.fenraria.royalcats.features.productDetails

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenraria.entities.productDetails.SpecificationModel
import com.fenraria.royalcats.R

class SpecificationAdapter(val list: List<SpecificationModel>): RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false so RecyclerView attaches the row itself, while the parent still
        // supplies its layout params.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_specification , parent , false)
        return SpecificationVh(view)
    }

    override fun getItemCount(): Int =list.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? SpecificationVh)?.bind(list[position])
    }

    inner class SpecificationVh(itemView: View): RecyclerView.ViewHolder(itemView){
        fun bind(model: SpecificationModel){
            itemView.findViewById<TextView>(R.id.tvSpecName).text = model.attributeParentName
            itemView.findViewById<TextView>(R.id.tvSpecValue).text = model.attributeDetailsName
        }
    }

}
