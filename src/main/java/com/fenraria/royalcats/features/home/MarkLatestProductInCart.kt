/*
 * Callback run once a product is in the cart: it refreshes the cart count, shows the count badge
 * and marks the product as in cart in the latest-products list.
 */
package com.fenraria.royalcats.features.home

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.entities.ProductModel
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.extentions.visible

class MarkLatestProductInCart(
    private val activity: HomeActivity,
    private val product: ProductModel
) : () -> Unit {
    override fun invoke() {
        activity.run {
            getCurrentCartRealCount()
            val tvCartCount = findViewById<TextView>(R.id.tvCartCount)
            tvCartCount.visible()
            val rvLatestProduct = findViewById<RecyclerView>(R.id.rvLatestProduct)
            // A safe cast, so a missing or different adapter leaves the list unmarked.
            val adapter = rvLatestProduct.adapter as? ProductHomeAdapter
            adapter?.isProductInCartNow(product, true)
        }
    }
}
