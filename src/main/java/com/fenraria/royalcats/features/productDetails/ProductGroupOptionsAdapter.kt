/*
 * Renders a product's option groups as vertical rows, each row holding its own horizontal
 * OptionsAdapter over that group's attributes. Selection lives in the isSelected flags of the
 * AttributeModel objects. The init block restores the flags from selectedOption, each option bind
 * colours itself from its flag, and a tap rewrites the flags for the whole group, redraws it and
 * reports to the caller. selectedOption is read only at construction, so keeping it current is up
 * to the callback's receiver.
 */
package com.fenraria.royalcats.features.productDetails

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenraria.entities.productDetails.AllAttributeModel
import com.fenraria.entities.productDetails.AttributeModel
import com.fenraria.royalcats.R

/**
 * One row per option group, its options in a horizontal list. Picking an option selects it alone
 * in its group and calls callback(group id, option id): selectedOption then holds one chosen
 * option per group, and its values are what the options request sends as attribute ids.
 */
class ProductGroupOptionsAdapter(
    val list: List<AllAttributeModel>,
    selectedOption: HashMap<Int, Int>,
    val callback: (Int, Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A group with no entry in the map keeps the flags its models arrived with. For a group mapped
     * to 12, the option with id 12 becomes selected and every other option is cleared, even when
     * no option has id 12.
     */
    init {
        // Options chosen before the product was reloaded stay marked.
        list.forEach { group ->
            selectedOption[group.id]?.let { chosen ->
                group.attributes.forEach { it.isSelected = it.id == chosen }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_group_option, parent, false)
        return GroupVh(view)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? GroupVh)?.bind(list[position])
    }

    inner class GroupVh(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(group: AllAttributeModel) {
            itemView.findViewById<TextView>(R.id.tvGroupName).text = group.name
            val rvOptions = itemView.findViewById<RecyclerView>(R.id.rvGroupOptions)
            // A new layout manager and a new adapter are set on every bind, so a recycled group
            // row never shows the previous group's options.
            rvOptions.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
            rvOptions.adapter = OptionsAdapter(group)
        }
    }

    inner class OptionsAdapter(val group: AllAttributeModel) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_option, parent, false)
            return OptionVh(view)
        }

        override fun getItemCount() = group.attributes.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as? OptionVh)?.bind(group.attributes[position])
        }

        inner class OptionVh(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bind(option: AttributeModel) {
                val tvOption = itemView.findViewById<TextView>(R.id.tvOptionName)
                val context = itemView.context
                tvOption.text = option.name
                // A selected option gets the primary background with white text, and the others
                // get light gray with black text. Both colours are set on every bind, so recycled
                // views drop stale colours.
                tvOption.setBackgroundColor(ContextCompat.getColor(context, if (option.isSelected) R.color.colorPrimary else R.color.lightGray))
                tvOption.setTextColor(ContextCompat.getColor(context, if (option.isSelected) R.color.white else R.color.black))
                itemView.setOnClickListener {
                    // Marking by id also clears the group's previous choice. The whole inner list
                    // is redrawn because the position of the old selection is not tracked.
                    group.attributes.forEach { it.isSelected = it.id == option.id }
                    notifyDataSetChanged()
                    callback(group.id, option.id)
                }
            }
        }
    }
}
