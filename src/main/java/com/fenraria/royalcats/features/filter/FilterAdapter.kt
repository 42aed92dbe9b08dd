/*
 * Shows attribute groups as collapsible rows, each holding a nested list of its options. The
 * holder gets the model and its position from onBindViewHolder. FilterVh.bind then sets the arrow
 * icon and the nested list's visibility from the model's isOpen flag, and attaches an adapter for
 * the options. Tapping a header flips isOpen on the shared model and rebinds that row.
 * resetAllOptions clears every open and selected flag and rebinds the whole list.
 */
package com.fenraria.royalcats.features.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenraria.entities.AttributeModel
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.extentions.gone
import com.fenraria.royalcats.core.extentions.visible

class FilterAdapter(val list: List<AttributeModel>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val viewPool = RecyclerView.RecycledViewPool()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.row_filter, parent, false)
        return FilterVh(view)
    }

    override fun getItemCount() = list.size


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.let {
            when (it) {
                is FilterVh -> it.bind(list[position], position)
            }
        }
    }


    inner class FilterVh(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun bind(model: AttributeModel, position:Int) {
            itemView.findViewById<TextView>(R.id.tvFilterName).text = model.name

            // The open state lives in the model, not the view, so a recycled row is redrawn
            // correctly from whatever model it is bound to.
            if (model.isOpen){
                itemView.findViewById<ImageView>(R.id.ivToggle).setImageResource(R.drawable.ic_up)
                itemView.findViewById<RecyclerView>(R.id.rvAttribute).visible()
            }else{
                itemView.findViewById<ImageView>(R.id.ivToggle).setImageResource(R.drawable.ic_down)
                itemView.findViewById<RecyclerView>(R.id.rvAttribute).gone()
            }

            // Toggling only changes the model; notifyItemChanged makes bind run again for that
            // position, which redraws the arrow and nested list from the new flag.
            itemView.findViewById<LinearLayout>(R.id.viewHeader).setOnClickListener {
                if (model.isOpen){
                    model.isOpen = false
                    notifyItemChanged(position)
                }else{
                    model.isOpen = true
                    notifyItemChanged(position)
                }
            }


            itemView.findViewById<RecyclerView>(R.id.rvAttribute).layoutManager =
                LinearLayoutManager(itemView.context)
            // A new AttributeAdapter is built on each bind around this model's attributes list.
            val adapter = AttributeAdapter(model.attributes)
            itemView.findViewById<RecyclerView>(R.id.rvAttribute).adapter = adapter

        }
    }

    /**
     * Collapses every group and unselects every option by mutating the models in place;
     * notifyDataSetChanged rebinds all rows, since any of them may have changed.
     */
    fun resetAllOptions(){
        list.forEach { attributeModel->
            attributeModel.isOpen = false
            attributeModel.attributes.forEach { option->
                option.isSelected = false
            }
        }
        notifyDataSetChanged()
    }

}
