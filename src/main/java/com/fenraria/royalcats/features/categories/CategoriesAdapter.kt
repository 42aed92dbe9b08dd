/*
 * Shows category rows in a RecyclerView from a mutable list of nullable categories, where a null
 * entry stands for a loading row used while the next page is fetched. getItemViewType picks the
 * row kind for each entry, and onCreateViewHolder inflates the matching layout. Only category rows
 * get bound and clicked, and each click is passed to the OnCategoriesClicked callback. The footer
 * helpers assume the null entry is the last item, so remove it before calling addMoreInList.
 */
package com.fenraria.royalcats.features.categories

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenraria.entities.CategoryModel
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.extentions.loadServerImage
import com.fenraria.royalcats.core.mutual.LoadingVh

/**
 * to control the view based on the list see show more items from their is two type of views
 */

class CategoriesAdapter(
    val list: MutableList<CategoryModel?>,
    val callback: OnCategoriesClicked
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val VIEW_PROG = 0
        private const val VIEW_ITEM = 1
    }

    override fun getItemViewType(position: Int): Int {
        // A null entry marks the loading footer, and any non-null entry is shown as a category
        // row.
        return if (list[position] != null) VIEW_ITEM else VIEW_PROG
    }

    /**
     * to inflate the view
     */

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return if (viewType == VIEW_ITEM)
            CategoriesVh(LayoutInflater.from(parent.context).inflate(R.layout.row_categories, parent, false))
        else
            LoadingVh(LayoutInflater.from(parent.context).inflate(R.layout.row_loading, parent, false))
    }

    override fun getItemCount(): Int {
        return list.count()
    }

    /**
     * append new items to the list
     */
    fun addMoreInList(listItems: List<CategoryModel>?) {
        listItems?.let {
            // The old size is taken before addAll so the inserted range starts at the old end:
            // with 10 items and 5 new ones, positions 10 to 14 are announced. A null page changes
            // nothing.
            val existSize = list.size
            list.addAll(it)
            notifyItemRangeInserted(existSize, it.size)
        }
    }

    fun addLoadingFooter() {
        list.add(null)
        notifyItemInserted(list.size - 1)
    }

    fun removeLoadingFooter() {
        // Removes whatever is last, so it must follow addLoadingFooter; on an empty list the index
        // is -1 and removeAt throws.
        val position: Int = list.size - 1
        list.removeAt(position)
        // After removal the size equals the removed footer's old index.
        notifyItemRemoved(list.size)
    }

    fun removeFromList(position: Int) {
        list.removeAt(position)
        // Rebinds every row, since the items after the removed one all move up one position.
        notifyDataSetChanged()
    }

    fun clearData() {
        // Only empties the backing list and sends no notify call.
        list.clear()
    }

    override fun onBindViewHolder(mHolder: RecyclerView.ViewHolder, position: Int) {
        (mHolder as? CategoriesVh)?.bind(list[position])
    }


    inner class CategoriesVh(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(categoryModel: CategoryModel?) {
            categoryModel?.let {
                itemView.findViewById<ImageView>(R.id.ivCategoryImage).loadServerImage(it.fullPath)
                itemView.findViewById<TextView>(R.id.tvCategoryName).text = it.name

                itemView.setOnClickListener {
                    callback.onCategoriesClick(categoryModel)
                }
            }
        }
    }

    interface OnCategoriesClicked {
        fun onCategoriesClick(category: CategoryModel)
    }
}
