package com.fenraria.royalcats.features.home

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.entities.ProductModel
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.extentions.visible

/**
 * Add-to-cart completion for rvOffers. It refreshes the cart count, shows the badge, and marks the
 * product as in cart.
 */
internal class HomeAddToCartLambda7(
	val handler: HomeProductAction7,
	val product: ProductModel
) :
	Function0<Unit> {
	override fun invoke() {
		handler.homeActivity.getCurrentCartRealCount()
		val cartCount =
			handler.homeActivity.findViewById<TextView>(R.id.tvCartCount)
		cartCount.visible()
		
		val rv =
			handler.homeActivity.findViewById<RecyclerView>(R.id.rvOffers)
		(rv.adapter as? ProductHomeAdapter)?.isProductInCartNow(
			product,
			true
		)
	}
}
