/*
 * Lists the products of an order, showing each CartModel in one row with its name, joined
 * attribute names, count, image and price. The list is only read here, and every position uses the
 * same row layout. A tap on a row hands that row's model to the OnOrderContentClicked callback.
 */
package com.fenraria.royalcats.features.orderDetails

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fenraria.entities.CartModel
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.extentions.loadServerImage
import kotlinx.android.synthetic.main.row_order_content.view.*

class OrderContentAdapter(val list: List<CartModel>,val callback:OnOrderContentClicked) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

            return  OrderContentVh(
                LayoutInflater.from(parent.context).inflate(R.layout.row_order_content, parent, false))

    }

    override fun getItemCount(): Int = list.size
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? OrderContentVh)?.bind(list[position], position)
    }

    interface OnOrderContentClicked{
        fun onOrderContentClicked(model: CartModel)
    }

    inner class OrderContentVh(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(model: CartModel, position: Int) {
            // joinToString uses its default ", " separator, so attributes named Red and Large show
            // as "Red, Large"; null attributes leave the text null.
            val attributeNames = model.attributes?.joinToString { it.attributeName }
            itemView.tvMTitle.text = model.name
            itemView.tvCategoryName.text = attributeNames
            // With a count of 3, the text is the count_is string, a space, then 3.
            itemView.tvCount.text = itemView.context.getString(R.string.count_is) + " " + "${model.count}"
            itemView.ivOrderContent.loadServerImage(model.fullPath)

            // Discounted items show priceAfterDiscount instead of price; either value is followed
            // by a space and the currency.
            if(model.hasDiscount){
                itemView.tvPrice.text = "${model.priceAfterDiscount} ${model.currency}"
            }else {
                itemView.tvPrice.text = "${model.price} ${model.currency}"
            }

            itemView.setOnClickListener {
                callback.onOrderContentClicked(model)
            }
        }

    }
}
