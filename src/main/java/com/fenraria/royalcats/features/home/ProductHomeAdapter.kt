/*
 * Shows products in a RecyclerView, one row each with image, category, name, price and favourite
 * and cart icons. Taps go to the host through OnProductAction. For logged-in users a favourite tap
 * also flips the flag on the model itself and redraws the row. Cart state changes from outside
 * through isProductInCartNow. The adapter keeps the host's list and changes its ProductModel
 * objects in place, so both sides see the same flags.
 */
package com.fenraria.royalcats.features.home

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenraria.domain.useCases.authorize.AuthorizeUseCaseImpl
import com.fenraria.entities.ProductModel
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.extentions.invisible
import com.fenraria.royalcats.core.extentions.loadServerImage
import com.fenraria.royalcats.core.extentions.toBool
import com.fenraria.royalcats.core.extentions.toInt
import com.fenraria.royalcats.core.extentions.visible

class ProductHomeAdapter(val list: List<ProductModel>, val callback: OnProductAction) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ProductHomeVh(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.row_product_heighly, parent, false)
        )
    }

    override fun getItemCount(): Int = list.size
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? ProductHomeVh)?.bind(list[position], position)
    }

    /**
     * Looks up the product by id, so a different instance with the same id still matches, and only
     * the first match is updated. If no item has that id, nothing changes and nothing is redrawn.
     */
    fun isProductInCartNow(product: ProductModel, isInCart: Boolean) {
        list.find { it.id == product.id }?.apply {
            this.inCart = isInCart.toInt()
            notifyItemChanged(list.indexOf(this))
        }
    }

    inner class ProductHomeVh(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(productModel: ProductModel, position: Int) {
            // Read once per bind, so the click handlers below use the login state from when the
            // row was last bound.
            val isUserLog = !AuthorizeUseCaseImpl().isVisitor()
            itemView.findViewById<ImageView>(R.id.ivProductImage)
                .loadServerImage(productModel.fullPath)
            itemView.findViewById<TextView>(R.id.tvInfo).text = productModel.categoryName
            itemView.findViewById<TextView>(R.id.tvProductName).text = productModel.name
            val priceGrey = itemView.findViewById<TextView>(R.id.tvPriceGrey)
            val priceBlue = itemView.findViewById<TextView>(R.id.tvPriceBlue)
            when (productModel.hasDiscount) {
                true -> {
                    // Rows are recycled, so the strike-through flag is set here and cleared in the
                    // other branch; without that, a reused row could keep a line through a normal
                    // price.
                    priceGrey.paintFlags = priceGrey.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    priceGrey.visible()
                    priceBlue.visible()
                    priceGrey.text = "${productModel.price} ${productModel.currency}"
                    priceBlue.text = "${productModel.priceAfterDiscount} ${productModel.currency}"
                }
                else -> {
                    priceGrey.paintFlags = priceGrey.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                    priceGrey.visible()
                    // invisible() keeps the blue price's space in the layout, so the row does not
                    // shift between discounted and plain products.
                    priceBlue.invisible()
                    priceGrey.text =
                        "${productModel.priceAfterDiscount} ${productModel.currency}"
                    priceBlue.text = "${productModel.price} ${productModel.currency}"
                }
            }
            itemView.findViewById<LinearLayout>(R.id.viewAddToCart).setOnClickListener {
                if (isUserLog) {
                    // The adapter does not change inCart itself, so the redraw shows the new cart
                    // icon only after the host calls isProductInCartNow or changes the model.
                    if (productModel.inCart.toBool()) callback.onProductRemoveToCart(productModel)
                    else callback.onProductAddToCart(productModel)
                    notifyItemChanged(adapterPosition)
                } else callback.onProductAddToCart(productModel)
            }
            itemView.findViewById<LinearLayout>(R.id.viewFav).setOnClickListener {
                if (isUserLog) {
                    callback.onProductAddToFav(productModel)
                    // Toggles the stored flag, for example fav 0 becomes 1, so the redraw below
                    // shows ic_fav_on.
                    productModel.fav = (!productModel.fav.toBool()).toInt()
                    notifyItemChanged(adapterPosition)
                } else callback.onProductAddToFav(productModel)
            }
            itemView.setOnClickListener { callback.onProductDetails(productModel) }
            // Both icons are set on every bind because a recycled view would otherwise keep the
            // previous product's icons.
            if (productModel.fav.toBool()) {
                itemView.findViewById<ImageView>(R.id.ivFav).setImageResource(R.drawable.ic_fav_on)
            } else {
                itemView.findViewById<ImageView>(R.id.ivFav).setImageResource(R.drawable.ic_fav_off)
            }
            if (productModel.inCart.toBool()) {
                itemView.findViewById<ImageView>(R.id.ivCart).setImageResource(R.drawable.ic_cart_on)
            } else {
                itemView.findViewById<ImageView>(R.id.ivCart).setImageResource(R.drawable.ic_cart_off)
            }
        }
    }


    /**
     * Implemented by the host to handle cart, favourite and detail taps for a given product.
     */
    interface OnProductAction {
        fun onProductAddToCart(product: ProductModel)
        fun onProductRemoveToCart(product: ProductModel)
        fun onProductAddToFav(product: ProductModel)
        fun onProductDetails(product: ProductModel)
    }
}
