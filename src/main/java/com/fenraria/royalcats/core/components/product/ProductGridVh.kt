/*
 * Inflates and fills one grid product row with the image, a stock or category label, prices,
 * favourite and cart icons, and click handlers that forward to ProductAdapter.OnProductAction.
 * bind runs again each time a recycled row is reused, so each shown view property is set in both
 * branches of its condition. For logged-in users, the favourite click toggles the local flag and
 * asks the adapter to redraw the row. Visitors only get the callback.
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
import kotlinx.android.synthetic.main.row_grid_product.view.*

class ProductGridVh(itemView: View) : RecyclerView.ViewHolder(itemView) {
    // Inflated without attaching to the parent, since RecyclerView adds the row itself.
    constructor(parent: ViewGroup) : this(
        LayoutInflater.from(parent.context).inflate(R.layout.row_grid_product, parent, false)
    )

    fun bind(
        model: ProductModel?,
        callback: ProductAdapter.OnProductAction,
        productAdapter: ProductAdapter,
        isFromWish: Boolean = false
    ) {
        // Read anew on every bind and captured by the click listeners below.
        val isUserLog = AuthorizeUseCaseImpl().isVisitor().not()
        // A null model sets nothing, so the row keeps whatever it showed before.
        model?.apply {
            itemView.ivProductImage.loadServerImage(fullPath)
            // Wishlist rows show the category name in place of the stock state.
            if (isFromWish) {
                itemView.tvInfo.apply {
                    text = categoryName
                    visible()
                }
            } else {
                itemView.tvInfo.apply {
                    visible()
                    if (available)
                        itemView.tvInfo.text = itemView.context.getString(R.string.in_stock)
                    else
                        itemView.tvInfo.text = itemView.context.getString(R.string.out_stock)
                }
            }
            itemView.tvProductName.text = name

            // The strike flag is added or cleared in each branch because a recycled row would
            // otherwise keep the previous product's strike-through. Without a discount, only the
            // grey label shows, holding priceAfterDiscount.
            if (hasDiscount) {
                itemView.tvPriceGrey.apply {
                    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                }
                itemView.tvPriceGrey.visible()
                itemView.tvPriceBlue.visible()
                itemView.tvPriceGrey.text = "$price $currency"
                itemView.tvPriceBlue.text = "$priceAfterDiscount $currency"
            } else {
                itemView.tvPriceGrey.apply {
                    paintFlags = paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                }
                itemView.tvPriceGrey.visible()
                itemView.tvPriceBlue.gone()
                itemView.tvPriceGrey.text = "$priceAfterDiscount $currency"
                itemView.tvPriceBlue.text = "$price $currency"

            }

            itemView.viewAddToCart.setOnClickListener {
                // Logged-in users add or remove depending on the current inCart value. The flag is
                // not changed here, so the redraw shows a new icon only once inCart is updated
                // elsewhere. Visitors always get onProductAddToCart and no redraw.
                if (isUserLog) {
                    if (!inCart.toBool()) {
                        callback.onProductAddToCart(model)
                    } else {
                        callback.onProductRemoveCart(model)
                    }
                    productAdapter.notifyItemChanged(adapterPosition)
                } else
                    callback.onProductAddToCart(model)
            }

            itemView.viewFav.setOnClickListener {
                if (isUserLog) {
                    callback.onProductAddToFav(model)
                    // Flipped before notifyItemChanged so that the rebind draws the opposite heart
                    // icon.
                    fav = fav.toBool().not().toInt()
                    productAdapter.notifyItemChanged(adapterPosition)
                } else
                    callback.onProductAddToFav(model)
            }

            itemView.setOnClickListener {
                callback.onProductDetails(model)
            }

            // Both icons reflect fav and inCart as they are at bind time.
            if (fav.toBool())
                itemView.ivFav.setImageResource(R.drawable.ic_fav_on)
            else
                itemView.ivFav.setImageResource(R.drawable.ic_fav_off)

            if (inCart.toBool())
                itemView.ivCart.setImageResource(R.drawable.ic_cart_on)
            else
                itemView.ivCart.setImageResource(R.drawable.ic_cart_off)

        }

    }
}
