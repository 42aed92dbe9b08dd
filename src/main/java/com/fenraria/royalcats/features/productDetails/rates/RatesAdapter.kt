/*
 * Renders a fixed list of RatesModel reviews in a RecyclerView, with one row_rates row per review
 * showing user name, comment, date and star rating. onCreateViewHolder inflates each row into a
 * RatesVh, and its bind fills the row from the entry at the bound position.
 */
package com.fenraria.royalcats.features.productDetails.rates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenraria.entities.RatesModel
import com.fenraria.royalcats.R
import com.willy.ratingbar.ScaleRatingBar

class RatesAdapter(val list: List<RatesModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_rates , parent , false)
        return RatesVh(view)
    }

    override fun getItemCount(): Int =list.size

    /**
     * The as? cast makes binding a no-op for any other holder type; this adapter creates only
     * RatesVh.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? RatesVh)?.bind(list[position])
    }

    inner class RatesVh(itemView: View): RecyclerView.ViewHolder(itemView){
        fun bind(model: RatesModel){
            itemView.findViewById<TextView>(R.id.tvUserName).text = model.username
            itemView.findViewById<TextView>(R.id.tvComment).text = model.comment
            itemView.findViewById<TextView>(R.id.tvDate).text = model.created_at_update
            itemView.findViewById<ScaleRatingBar>(R.id.rbRate).rating = model.rate
        }
    }
}
