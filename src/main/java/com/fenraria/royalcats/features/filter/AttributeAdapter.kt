package com.fenraria.royalcats.features.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.recyclerview.widget.RecyclerView

import com.fenraria.entities.AttributeModel
import com.fenraria.royalcats.R

/**
 * One check box per option of a filter group; ticking it sets isSelected on the option, which
 * FilterActivity saves and the products request reads.
 */
class AttributeAdapter(val list: List<AttributeModel>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_attribute, parent, false)
        return AttributeVh(view)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? AttributeVh)?.bind(list[position])
    }

    inner class AttributeVh(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(model: AttributeModel) {
            val cbAttribute = itemView.findViewById<CheckBox>(R.id.cbAttribute)
            // The old listener goes first, so setting the bound state does not write into a
            // recycled row's previous model.
            cbAttribute.setOnCheckedChangeListener(null)
            cbAttribute.text = model.name
            cbAttribute.isChecked = model.isSelected
            cbAttribute.setOnCheckedChangeListener { _, isChecked -> model.isSelected = isChecked }
        }
    }
}
