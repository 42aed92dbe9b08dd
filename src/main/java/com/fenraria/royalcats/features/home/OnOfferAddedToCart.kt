/*
 * Refreshes the home screen once an offer product is added to the cart. Being a plain () -> Unit,
 * it can go wherever a no-argument lambda is taken. It recounts the cart, reveals the badge and
 * marks the product in-cart in the rvOffers adapter.
 */
package com.fenraria.royalcats.features.home

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.entities.ProductModel
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.extentions.visible

internal class OnOfferAddedToCart(
	val actions: OffersProductActions,
	val product: ProductModel
) :
	() -> Unit {
	override fun invoke() {
		actions.homeActivity.getCurrentCartRealCount()
		val cartCount =
			actions.homeActivity.findViewById<TextView>(R.id.tvCartCount)
		cartCount.visible()
		
		val rv =
			actions.homeActivity.findViewById<RecyclerView>(R.id.rvOffers)
		(rv.adapter as? ProductHomeAdapter)?.isProductInCartNow(
			product,
			true
		)
	}
}
