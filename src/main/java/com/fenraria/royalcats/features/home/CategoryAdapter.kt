/*
 * Shows categories as rows of image and name, and reports taps to the caller. Each bind loads the
 * category's fullPath image, sets its name and installs a click listener. That listener hands the
 * bound CategoryModel to the OnCategoryClicked callback given at construction.
 */
package com.fenraria.royalcats.features.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenraria.entities.CategoryModel
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.extentions.loadServerImage

class CategoryAdapter(
    val list: List<CategoryModel>,
    val callback: OnCategoryClicked
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.row_category, parent, false)
        return CategoryVh(view)
    }

    override fun getItemCount() = list.size


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.let {
            when (it) {
                is CategoryVh -> it.bind(list[position])
            }
        }
    }


    inner class CategoryVh(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun bind(categoryModel: CategoryModel) {
            itemView.findViewById<ImageView>(R.id.ivCategoryImage)
                .loadServerImage(categoryModel.fullPath)

            itemView.findViewById<TextView>(R.id.tvCategoryName).text = categoryModel.name

            // The listener is replaced on each bind, so a recycled row always reports the model it
            // currently shows.
            itemView.setOnClickListener {
                callback.onCategoryClicked(categoryModel)
            }
        }


    }

    /**
     * Supplied by the adapter's owner; called once per tap with the tapped row's category.
     */
    interface OnCategoryClicked {
        fun onCategoryClicked(categoryModel: CategoryModel)
    }
}
