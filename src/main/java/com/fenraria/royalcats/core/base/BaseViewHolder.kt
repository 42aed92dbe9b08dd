/*
 * A RecyclerView holder whose subclasses draw one item of type T at a position.
 */
package com.fenraria.royalcats.core.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(item:T,position:Int)
}
