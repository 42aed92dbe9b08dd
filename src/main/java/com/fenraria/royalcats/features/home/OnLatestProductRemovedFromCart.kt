package com.fenraria.royalcats.features.home

import com.fenraria.entities.CartDetailsModel
import com.fenraria.entities.ProductModel

/**
 * Remove-from-cart completion for LatestProductActions: the same refresh as MarkLatestProductOutOfCart
 * (cart count, the product's row in rvLatestProduct marked as out of cart).
 */
internal class OnLatestProductRemovedFromCart(
	val actions: LatestProductActions,
	val product: ProductModel
) : (CartDetailsModel) -> Unit {
	override fun invoke(cart: CartDetailsModel) {
		MarkLatestProductOutOfCart(actions.homeActivity, product).invoke(cart)
	}
}
