/*
 * Lists string labels for a single-choice dialog, one row each, and passes the tapped row's index
 * to OnSingleClicked. The receiver gets only the index, so it must hold the same list to find the
 * label.
 */
package com.fenraria.royalcats.subFeature.dialogSingle

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenraria.royalcats.R

/**
 * The labels of SingleChoiceDialog; a tap reports the row's position, which is the item's index.
 */
class SingleChoiceAdapter(val list: List<String>, val callback: OnSingleClicked) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_single_choice, parent, false)
        return SingleChoiceVh(view)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? SingleChoiceVh)?.bind(list[position])
    }

    inner class SingleChoiceVh(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(label: String) {
            itemView.findViewById<TextView>(R.id.tvChoice).text = label
            // The position is read through adapterPosition at tap time, so it matches the row's
            // current place in the list.
            itemView.setOnClickListener { callback.onClicked(adapterPosition) }
        }
    }

    interface OnSingleClicked {
        fun onClicked(position: Int)
    }
}
