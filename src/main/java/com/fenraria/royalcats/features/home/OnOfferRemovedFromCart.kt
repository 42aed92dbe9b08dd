/*
 * Refreshes the home screen once an offer product is removed. Being a (CartDetailsModel?) -> Unit,
 * it fits that callback shape. It recounts the cart and marks the product out of the cart in
 * rvOffers.
 */
package com.fenraria.royalcats.features.home

import androidx.recyclerview.widget.RecyclerView
import com.fenraria.entities.CartDetailsModel
import com.fenraria.entities.ProductModel
import com.fenraria.royalcats.R

internal class OnOfferRemovedFromCart(
	val actions: OffersProductActions,
	val product: ProductModel
) :
	(CartDetailsModel?) -> Unit {
	override fun invoke(cart: CartDetailsModel?) {
		actions.homeActivity.getCurrentCartRealCount()
		// The badge is left as is here, unlike in OnOfferAddedToCart.
		val rv =
			actions.homeActivity.findViewById<RecyclerView>(R.id.rvOffers)
		(rv.adapter as? ProductHomeAdapter)?.isProductInCartNow(
			product,
			false
		)
	}
}
