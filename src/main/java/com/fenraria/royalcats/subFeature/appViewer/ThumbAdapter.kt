/*
 * Renders the thumbnail strip for the viewer and marks the row at selectedPosition by colouring
 * its FrameLayout background. The selection changes from two directions: a tap inside ThumbVh
 * updates selectedPosition, redraws and then calls OnThumbClicked, while the host calls
 * changePosition when the pager page changes. Both paths redraw every row with
 * notifyDataSetChanged, so the previously highlighted row is repainted too.
 */
package com.fenraria.royalcats.subFeature.appViewer

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.extentions.loadServerImage

class ThumbAdapter(val list: ArrayList<String>, val callback: OnThumbClicked) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ThumbVh(
            LayoutInflater.from(parent.context).inflate(
                R.layout.row_thumb,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ThumbVh) {
            holder.bind(list[position], position)
        }
    }

    /**
     * Starts at 0 to match the pager's first page. Values passed in are not range-checked.
     */
    internal var selectedPosition = 0

    /**
     * The old index is overwritten, so the whole list is redrawn to clear the earlier highlight.
     */
    fun changePosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }


    inner class ThumbVh(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(model: String, position: Int) {

            itemView.findViewById<ImageView>(R.id.ivThumb).loadServerImage(model)

            // Both branches set a colour because holders are recycled, and a reused row would
            // otherwise keep a stale highlight.
            if (position == selectedPosition) {
                itemView.findViewById<FrameLayout>(R.id.ViewHolder)
                    .setBackgroundColor(Color.parseColor("#049DD9"))
            } else {
                itemView.findViewById<FrameLayout>(R.id.ViewHolder)
                    .setBackgroundColor(Color.parseColor("#C3C3C3"))
            }

            // The listener is reattached on each bind and captures that bind's position. For
            // example, with 2 selected, tapping row 4 sets 4, redraws and calls back with 4.
            // Tapping the already-selected row does nothing.
            itemView.setOnClickListener {
                if (selectedPosition != position) {
                    selectedPosition = position
                    notifyDataSetChanged()
                    callback.onThumbClicked(position)
                }
            }
        }
    }

    /**
     * Implemented by the host so that a tap can move its pager.
     */
    interface OnThumbClicked {
        fun onThumbClicked(position: Int)
    }
}
