/*
 * Shows a paged list of orders in a RecyclerView, where any null entry in the list is drawn as a
 * loading row instead of an order. Paging callers add the footer with addLoadingFooter, remove it
 * with removeLoadingFooter and append each fetched page with addMoreInList. Each order row gets a
 * status colour, and a single action view whose text and click target depend on the status. Taps
 * go back to the host through OnMyOrderClicked.
 */
package com.fenraria.royalcats.features.ordersList

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.entities.OrderModel
import com.fenraria.entities.enums.OrderStatus
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.extentions.gone
import com.fenraria.royalcats.core.extentions.visible
import com.fenraria.royalcats.core.mutual.LoadingVh
import kotlinx.android.synthetic.main.row_orders.view.*
import timber.log.Timber

class OrdersAdapter(
    val list: MutableList<OrderModel?>,
    private val callback: OnMyOrderClicked
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Implemented by the host; each method receives the non-null order bound to the tapped row.
     */
    interface OnMyOrderClicked {
        fun onCancelProduct(orderModel: OrderModel)
        fun onGoToDetails(orderModel: OrderModel)
        fun onRateProduct(orderModel: OrderModel)
    }

    companion object {
        /**
         * View type codes returned by getItemViewType and checked in onCreateViewHolder to choose
         * the row layout.
         */
        private const val VIEW_PROG = 0
        private const val VIEW_ITEM = 1
    }

    // A null entry stands for the loading footer
    override fun getItemViewType(position: Int): Int {
        return if (list[position] != null) VIEW_ITEM else VIEW_PROG
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_ITEM) {
            OrdersVh(LayoutInflater.from(parent.context).inflate(R.layout.row_orders, parent, false))
        } else {
            LoadingVh(LayoutInflater.from(parent.context).inflate(R.layout.row_loading, parent, false))
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * A null page is ignored and sends no notification.
     */
    fun addMoreInList(listItems: List<OrderModel>?) {
        listItems?.let {
            // With 10 rows and 5 new orders, rows 10 to 14 are reported as inserted.
            val position = list.size
            list.addAll(it)
            // The range starts at the old size and holds just the appended rows.
            notifyItemRangeInserted(position, it.size)
        }
    }

    fun addLoadingFooter() {
        // The null entry maps to VIEW_PROG, so the loading row appears last.
        list.add(null)
        notifyItemInserted(list.size - 1)
    }

    fun removeLoadingFooter() {
        // Takes the last entry to be the footer without checking it; on an empty list this index
        // is -1 and removeAt throws.
        val position: Int = list.size - 1
        list.removeAt(position)
        // After the removal the size equals the old last index, so with 11 entries index 10 is
        // removed and reported.
        notifyItemRemoved(list.size)
    }

    fun removeFromList(position: Int) {
        list.removeAt(position)
        // Rebinds every row, so positions after the removed one are refreshed too.
        notifyDataSetChanged()
    }

    fun clearData() {
        // No notify call is made here, so the view changes only when a later notify call is made.
        list.clear()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Loading rows have nothing to bind.
        if (holder is OrdersVh) {
            holder.bind(list[position])
        }
    }

    inner class OrdersVh(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(model: OrderModel?) {
            model?.let {
                Timber.e(model.statusId.ordinal.toString())
                itemView.tvOrderNumber.text = "# ${it.id}"
                itemView.tvDate.text = it.orderDate
                itemView.tvPaymentType.text = it.paymentMethod
                itemView.tvOrderStatus.text = model.status
                // Holders are reused, so each branch sets the status colour and viewRating
                // visibility again; IN_SHIPPING and CANCEL_ORDER hide viewRating and leave its
                // text and listener unchanged.
                when (it.statusId) {
                    OrderStatus.IN_SHIPPING -> {
                        itemView.tvOrderStatus.setTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.colorPrimaryDark
                            )
                        )
                        itemView.viewRating.gone()
                    }
                    OrderStatus.DONE -> {
                        itemView.tvOrderStatus.setTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.colorPrimaryDark
                            )
                        )
                        itemView.tvButtonOptions.text =
                            itemView.context.getString(R.string.rate_product)
                        itemView.viewRating.setOnClickListener {
                            callback.onRateProduct(model)
                        }
                        // A null hasRated counts as not rated and shows the rate action; true
                        // hides it.
                        model.hasRated?.let { rated ->
                            if (rated) itemView.viewRating.gone() else itemView.viewRating.visible()
                        } ?: itemView.viewRating.visible()
                    }
                    OrderStatus.CANCEL_ORDER -> {
                        itemView.tvOrderStatus.setTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.colorRed
                            )
                        )
                        itemView.viewRating.gone()
                    }
                    OrderStatus.NEW, OrderStatus.IN_PROGRESS -> {
                        itemView.tvOrderStatus.setTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.colorPrimaryDark
                            )
                        )
                        itemView.tvButtonOptions.text =
                            itemView.context.getString(R.string.cancel_order)
                        // The same view that rates DONE orders cancels NEW and IN_PROGRESS ones.
                        itemView.viewRating.setOnClickListener {
                            callback.onCancelProduct(model)
                        }
                        itemView.viewRating.visible()
                    }
                }

                // A tap anywhere on the row opens details, whatever the status.
                itemView.setOnClickListener {
                    callback.onGoToDetails(model)
                }
            }
        }
    }
}
