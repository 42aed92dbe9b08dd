/*
 * Callback that refreshes the cart count and marks the product as not in cart in the
 * latest-products list; the passed cart details are not read.
 */
package com.fenraria.royalcats.features.home

import androidx.recyclerview.widget.RecyclerView
import com.fenraria.entities.CartDetailsModel
import com.fenraria.entities.ProductModel
import com.fenraria.royalcats.R

class MarkLatestProductOutOfCart(
    private val activity: HomeActivity,
    private val product: ProductModel
) : (CartDetailsModel) -> Unit {
    override fun invoke(cart: CartDetailsModel) {
        activity.apply {
            getCurrentCartRealCount()
            val rvLatestProduct = findViewById<RecyclerView>(R.id.rvLatestProduct)
            // Safe cast: with no ProductHomeAdapter attached, nothing is marked.
            val adapter = rvLatestProduct.adapter as? ProductHomeAdapter
            adapter?.isProductInCartNow(product, false)
        }
    }
}
