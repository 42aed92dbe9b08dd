/*
 * Shows sub-category rows and, while a next page loads, one trailing loading row. Positions below
 * list.size are categories, and the position equal to list.size is the footer. addMoreInList
 * appends behind the current entries, and the footer methods insert or remove that single trailing
 * position. Taps hand the CategoryModel to OnSubCategoryClicked.
 */
package com.fenraria.royalcats.features.subCategories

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
 * Sub-category rows, with a loading row after them while a next page loads. The list holds no
 * nulls, so the loading row is a flag rather than an entry.
 */
class SubCategoriesAdapter(
    val list: MutableList<CategoryModel>,
    val callback: OnSubCategoryClicked
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val VIEW_PROG = 0
        private const val VIEW_ITEM = 1
    }

    private var isLoadingAdded = false

    /**
     * With 10 categories and the footer on, there are 11 positions: 0 to 9 are VIEW_ITEM and 10 is
     * VIEW_PROG.
     */
    override fun getItemViewType(position: Int): Int =
        if (position < list.size) VIEW_ITEM else VIEW_PROG

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_ITEM)
            SubCategoryVh(LayoutInflater.from(parent.context).inflate(R.layout.row_categories, parent, false))
        else
            LoadingVh(LayoutInflater.from(parent.context).inflate(R.layout.row_loading, parent, false))
    }

    override fun getItemCount(): Int = list.size + if (isLoadingAdded) 1 else 0

    fun addMoreInList(listItems: List<CategoryModel>?) {
        listItems?.let {
            val existSize = list.size
            list.addAll(it)
            // The inserted range starts at the old size. If the footer is showing, it moves down
            // behind the new entries.
            notifyItemRangeInserted(existSize, it.size)
        }
    }

    fun addLoadingFooter() {
        isLoadingAdded = true
        notifyItemInserted(list.size)
    }

    fun removeLoadingFooter() {
        isLoadingAdded = false
        // The footer always sits at list.size, so that index is the one notified as removed.
        notifyItemRemoved(list.size)
    }

    fun clearData() {
        // Only the categories are dropped, and the footer flag keeps its value.
        // notifyDataSetChanged then rebinds whatever remains.
        list.clear()
        notifyDataSetChanged()
    }

    /**
     * The loading holder fails the cast and is left unbound, so only category rows index into
     * list.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? SubCategoryVh)?.bind(list[position])
    }

    inner class SubCategoryVh(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(categoryModel: CategoryModel) {
            itemView.findViewById<ImageView>(R.id.ivCategoryImage).loadServerImage(categoryModel.fullPath)
            itemView.findViewById<TextView>(R.id.tvCategoryName).text = categoryModel.name
            itemView.setOnClickListener { callback.onSubCategoryClick(categoryModel) }
        }
    }

    interface OnSubCategoryClicked {
        fun onSubCategoryClick(categoryModel: CategoryModel)
    }
}
