/*
 * Binds one product into a linear RecyclerView row and sends the row's taps to a
 * ProductAdapter.OnProductAction callback. The secondary constructor inflates the row layout. bind
 * must run on every reuse of the holder, because it resets the stock label, prices, strike-through
 * and icons, and it replaces the click listeners. For logged-in users, cart and favourite taps
 * redraw this row through notifyItemChanged; visitors only reach the add callbacks. A null model
 * leaves the row unchanged.
 */
package com.fenraria.royalcats.core.components.product

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fenraria.domain.useCases.authorize.AuthorizeUseCaseImpl
import com.fenraria.entities.ProductModel
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.extentions.gone
import com.fenraria.royalcats.core.extentions.loadServerImage
import com.fenraria.royalcats.core.extentions.toBool
import com.fenraria.royalcats.core.extentions.toInt
import com.fenraria.royalcats.core.extentions.visible

import kotlinx.android.synthetic.main.row_lineal_product.view.*

class ProductLinealVh(itemView: View) : RecyclerView.ViewHolder(itemView) {

    // Passing false for attachToRoot leaves RecyclerView to attach the row itself.
    constructor(parent: ViewGroup) : this(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.row_lineal_product, parent, false)
    )

    fun bind(
        model: ProductModel?,
        callback: ProductAdapter.OnProductAction,
        productAdapter: ProductAdapter
    ) {
        // This is read once per bind and captured by the listeners below, so a later login state
        // shows only after the row is bound again.
        val isUserLog = !AuthorizeUseCaseImpl().isVisitor()
        model?.let {
            itemView.tvInfo.visible()
            if (model.available)
                itemView.tvInfo.text = itemView.context.getString(R.string.in_stock)
            else
                itemView.tvInfo.text = itemView.context.getString(R.string.out_stock)
            itemView.ivProductImage.loadServerImage(model.fullPath)
            itemView.tvProductName.text = model.name

            if (model.hasDiscount) {
                // The flag is added here and removed in the else branch, because a recycled view
                // keeps the strike-through from the item it showed before.
                itemView.tvPriceGrey.paintFlags = itemView.tvPriceGrey.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                itemView.tvPriceGrey.visible()
                itemView.tvPriceBlue.visible()
                itemView.tvPriceGrey.text = "${model.price} ${model.currency}"
                itemView.tvPriceBlue.text = "${model.priceAfterDiscount} ${model.currency}"
            } else {
                // Without a discount, the grey view shows priceAfterDiscount unstruck and the blue
                // view is hidden.
                itemView.tvPriceGrey.paintFlags = itemView.tvPriceGrey.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                itemView.tvPriceGrey.visible()
                itemView.tvPriceBlue.gone()
                itemView.tvPriceGrey.text = "${model.priceAfterDiscount} ${model.currency}"
                itemView.tvPriceBlue.text = "${model.price} ${model.currency}"
            }
            itemView.viewAddToCart.setOnClickListener {
                if (isUserLog) {
                    // This handler does not change inCart, so the redraw shows whatever cart state
                    // the callback leaves in the model.
                    if (!model.inCart.toBool())
                        callback.onProductAddToCart(model)
                    else
                        callback.onProductRemoveCart(model)
                    productAdapter.notifyItemChanged(adapterPosition)
                } else {
                    callback.onProductAddToCart(model)
                }
            }

            itemView.viewFav.setOnClickListener {
                if (isUserLog) {
                    callback.onProductAddToFav(model)
                    // Flips fav between its int forms so the rebind on the next line shows the
                    // other heart icon.
                    model.fav = (!model.fav.toBool()).toInt()
                    productAdapter.notifyItemChanged(adapterPosition)
                } else {
                    callback.onProductAddToFav(model)
                }
            }
            itemView.setOnClickListener {
                callback.onProductDetails(model)
            }

            // The icons are taken from the model on each bind, which is how the notifyItemChanged
            // calls above refresh them.
            if (model.fav.toBool())
                itemView.ivFav.setImageResource(R.drawable.ic_fav_on)
            else
                itemView.ivFav.setImageResource(R.drawable.ic_fav_off)
            if (model.inCart.toBool())
                itemView.ivCart.setImageResource(R.drawable.ic_cart_on)
            else
                itemView.ivCart.setImageResource(R.drawable.ic_cart_off)

        }
    }
}
