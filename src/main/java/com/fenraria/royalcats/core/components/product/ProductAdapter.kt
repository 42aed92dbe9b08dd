/*
 * Displays a mutable list of products in a RecyclerView, where a null entry stands for a loading
 * row. getItemViewType picks a lineal, grid or loading holder for each position, and
 * onCreateViewHolder builds it. onBindViewHolder then passes the product, the callback and the
 * adapter itself to the matching holder. The list is shared with the caller, and each add or
 * remove method sends its own notify call.
 */
package com.fenraria.royalcats.core.components.product

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.entities.ProductModel
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.extentions.toInt
import com.fenraria.royalcats.core.mutual.LoadingVh

class ProductAdapter(
    val list: MutableList<ProductModel?>,
    private val layoutManager: GridLayoutManager? = null,
    private val callback: OnProductAction,
    private val isFromWish: Boolean = false
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    enum class ViewType {
        GRID, LINEAL, LOADING
    }

    /**
     * Sets the cart flag on the first entry with the same id and redraws only that row; if no
     * entry matches, nothing happens.
     */
    fun isProductInCartNow(product: ProductModel, isInCart: Boolean) {
        list.firstOrNull { it?.id == product.id }?.apply {
            inCart = isInCart.toInt()
            notifyItemChanged(list.indexOf(this))
        }
    }

    /**
     * A non-null entry is LINEAL only when a layout manager with spanCount 1 was given, and GRID
     * otherwise, including when no manager was passed; a null entry is LOADING.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            list[position] != null -> {
                when {
                    layoutManager != null && layoutManager.spanCount == 1 -> {
                        ViewType.LINEAL.ordinal
                    }
                    else -> {
                        ViewType.GRID.ordinal
                    }
                }
            }
            else -> ViewType.LOADING.ordinal
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        when (viewType) {
            ViewType.LINEAL.ordinal -> {
                holder = ProductLinealVh(parent)
            }
            ViewType.GRID.ordinal -> {
                holder = ProductGridVh(parent)
            }
            else -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_loading, parent, false)
                holder = LoadingVh(view)
            }
        }
        return holder

    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun addMoreInList(listItems: List<ProductModel?>?) {
        listItems?.apply {
            // Captured before addAll so the inserted range starts at the old end: 10 items plus 5
            // new ones notifies 5 rows starting at position 10. A null argument does nothing.
            val fromPosition = list.size
            list.addAll(listItems)
            notifyItemRangeInserted(fromPosition, listItems.size)
        }

    }

    fun addLoadingFooter() {
        list.add(null)
        notifyItemInserted(list.size - 1)
    }

    /**
     * Assumes the footer is the last entry and the list is not empty; after the removal, list.size
     * equals the removed index.
     */
    fun removeLoadingFooter() {
        val position: Int = list.size - 1
        list.removeAt(position)
        notifyItemRemoved(list.size)
    }

    fun removeFromList(position: Int) {
        list.removeAt(position)
        notifyDataSetChanged()
    }

    /**
     * Every entry is dereferenced, so this must not run while the null loading footer is in the
     * list.
     */
    fun removeFromListWithId(id: Int) {
        list.removeAll { it!!.id == id }
        notifyDataSetChanged()
    }

    fun clearData() {
        list.clear()
    }

    /**
     * Loading holders match neither cast and are left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? ProductLinealVh)?.bind(list[position], callback, this)
        (holder as? ProductGridVh)?.bind(list[position], callback, this, isFromWish)
    }


    interface OnProductAction {
        fun onProductDetails(product: ProductModel)
        fun onProductAddToFav(product: ProductModel)
        fun onProductAddToCart(product: ProductModel)
        fun onProductRemoveCart(product: ProductModel)

    }
}
