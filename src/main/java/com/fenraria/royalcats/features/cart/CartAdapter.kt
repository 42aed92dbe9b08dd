/*
 * Shows cart entries in a RecyclerView. Each row is inflated from row_cart, filled from the
 * CartModel at its position, and reports taps on its controls through OnCartActions. The adapter
 * only reads the list it was given and never changes counts or items itself, so the callback owner
 * must update the data and notify the adapter for a change to appear.
 */
package com.fenraria.royalcats.features.cart

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenraria.entities.CartModel
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.customViews.RoundRectImageView
import com.fenraria.royalcats.core.extentions.loadServerImage

class CartAdapter(
    val list: List<CartModel>,
    val callback: OnCartActions
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Implemented by the screen that owns the cart; each method receives the model of the row
     * whose control was tapped.
     */
    interface OnCartActions{
        fun onCartIncrease(cartModel: CartModel)
        fun onCartDecrease(cartModel: CartModel)
        fun onCartDelete(cartModel: CartModel)
        fun onCartProductDetails(cartModel: CartModel)
    }

    inner class CartVh(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(cartModel:CartModel, position: Int){
            itemView.findViewById<RoundRectImageView>(R.id.ivCartProduct)
                .loadServerImage(cartModel.fullPath)

            itemView.findViewById<TextView>(R.id.tvProductName).text =
                cartModel.name

            // Attribute names are joined with the default comma-and-space separator, so Red and
            // Large show as "Red, Large"; when attributes is null the text is not set here.
            cartModel.attributes?.joinToString{
                it.attributeName
            }?.apply {
                itemView.findViewById<TextView>(R.id.tvCategoryName).text =
                    this
            }

            //initial state
            itemView.findViewById<TextView>(R.id.tvCurrentCount).text = cartModel.count.toString()

            // When hasDiscount is true only the discounted price is shown, so price 100 with
            // priceAfterDiscount 80 shows "80" followed by the currency.
            if(cartModel.hasDiscount){
                itemView.findViewById<TextView>(R.id.tvPrice).text = "${cartModel.priceAfterDiscount} ${cartModel.currency}"
            } else{
                itemView.findViewById<TextView>(R.id.tvPrice).text = "${cartModel.price} ${cartModel.currency}"
            }

            // Listeners are set again on every bind, so a recycled row reports the model it now
            // shows rather than an earlier one.
            itemView.findViewById<ImageView>(R.id.ivDelete).setOnClickListener {
                callback.onCartDelete(cartModel)
            }

            itemView.findViewById<ImageView>(R.id.tvIncreaseCount).setOnClickListener {
                callback.onCartIncrease(cartModel)
            }

            itemView.findViewById<ImageView>(R.id.tvDecreaseCount).setOnClickListener {
                callback.onCartDecrease(cartModel)
            }

            itemView.findViewById<RoundRectImageView>(R.id.ivCartProduct).setOnClickListener {
                callback.onCartProductDetails(cartModel)
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CartVh(
            LayoutInflater.from(parent.context).inflate(R.layout.row_cart, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Only CartVh holders are created in onCreateViewHolder, so this safe cast always matches.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? CartVh)?.bind(list[position], position)
    }
}
