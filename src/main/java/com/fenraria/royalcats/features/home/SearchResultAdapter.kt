/*
 * Shows search results in a RecyclerView, one row per SearchResultModel, with a label that depends
 * on the result's type, and reports taps to the caller. The list is fixed when the adapter is
 * made. onCreateViewHolder inflates row_search_result, and onBindViewHolder passes the model at
 * that position to SearchResultVh.bind, which fills the texts and sets a click listener that calls
 * OnSearchItemClicked.
 */
package com.fenraria.royalcats.features.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenraria.entities.SearchResultModel
import com.fenraria.royalcats.R

/**
 * list is read for every count and bind, so it must not change unless the adapter is notified, and
 * callback receives the tapped model.
 */
class SearchResultAdapter(val list:List<SearchResultModel>,val callback:OnSearchItemClicked) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_search_result, parent, false)
        return SearchResultVh(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only creates SearchResultVh, so this check always passes here.
        if (holder is SearchResultVh) {
            holder.bind(list[position])
        }
    }

    inner class SearchResultVh (itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(model: SearchResultModel) {
            itemView.apply {
                findViewById<TextView>(R.id.tvItemName).text = model.name
                // type is matched exactly: "category" and "product" get a localized label, and any
                // other value gets a single space so that a recycled row drops its old label.
                when(model.type){
                    "category"->findViewById<TextView>(R.id.tvItemCategory).text = context.getString(R.string.from_category)
                    "product"->findViewById<TextView>(R.id.tvItemCategory).text = context.getString(R.string.from_products)
                    else->findViewById<TextView>(R.id.tvItemCategory).text = " "
                }
                // The listener is set again on each bind, so a recycled row reports the model it
                // shows now.
                setOnClickListener {
                    callback.onItemSearchClicked(model)
                }
            }
        }
    }

    interface OnSearchItemClicked{
        fun onItemSearchClicked(model: SearchResultModel)
    }
}
