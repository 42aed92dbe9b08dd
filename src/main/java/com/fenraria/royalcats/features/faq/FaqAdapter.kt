/*
 * Binds FaqModel entries to collapsible question rows. Each bind reads isOpen to choose the arrow
 * icon and whether the answer shows. The question area's click handler flips isOpen and asks
 * RecyclerView to rebind only that row, so the next bind shows the new state. The models in list
 * are changed in place, so a row's open state lasts as long as its model object does.
 */
package com.fenraria.royalcats.features.faq

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenraria.entities.FaqModel
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.extentions.gone
import com.fenraria.royalcats.core.extentions.visible

/**
 * Tapping a question opens or closes its answer; the state is kept on the FaqModel, as
 * FilterAdapter keeps it on its models.
 */
class FaqAdapter(val list: List<FaqModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_faq, parent, false)
        return FaqVh(view)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? FaqVh)?.bind(list[position])
    }

    inner class FaqVh(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(model: FaqModel) {
            itemView.findViewById<TextView>(R.id.tvQuestion).text = model.question
            val answer = itemView.findViewById<TextView>(R.id.tvAnswer)
            answer.text = model.answer
            // The arrow and the answer's visibility are set in both branches, because a recycled
            // row may still show the previous model's state.
            if (model.isOpen) {
                itemView.findViewById<ImageView>(R.id.ivToggle).setImageResource(R.drawable.ic_up)
                answer.visible()
            } else {
                itemView.findViewById<ImageView>(R.id.ivToggle).setImageResource(R.drawable.ic_down)
                answer.gone()
            }
            itemView.findViewById<View>(R.id.viewQuestion).setOnClickListener {
                // Flipping the flag alone changes nothing on screen. The notifyItemChanged call
                // rebinds this row, and that bind re-reads isOpen.
                model.isOpen = !model.isOpen
                notifyItemChanged(adapterPosition)
            }
        }
    }
}
