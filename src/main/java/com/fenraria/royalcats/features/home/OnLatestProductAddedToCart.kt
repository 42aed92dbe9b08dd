package com.fenraria.royalcats.features.home

import com.fenraria.entities.ProductModel

/**
 * Add-to-cart completion for LatestProductActions: the same refresh as MarkLatestProductInCart (cart count,
 * badge, the product's row in rvLatestProduct marked as in cart).
 */
internal class OnLatestProductAddedToCart(
	val actions: LatestProductActions,
	val product: ProductModel
) : () -> Unit {
	override fun invoke() {
		MarkLatestProductInCart(actions.homeActivity, product).invoke()
	}
}
