package com.fenraria.royalcats.features.home

import com.fenraria.entities.CartDetailsModel
import com.fenraria.entities.ProductModel

/**
 * Remove-from-cart completion for HomeProductActions: the same refresh as RemoveFromCartLambda
 * (cart count, the product's row in rvLatestProduct marked as out of cart).
 */
internal class RequiredLoginRemoveFromCart(
	val handler: HomeProductActions,
	val product: ProductModel
) : (CartDetailsModel) -> Unit {
	override fun invoke(cart: CartDetailsModel) {
		RemoveFromCartLambda(handler.homeActivity, product).invoke(cart)
	}
}
