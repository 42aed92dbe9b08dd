package com.fenraria.royalcats.features.home

import com.fenraria.entities.ProductModel

/**
 * Add-to-cart completion for HomeProductActions: the same refresh as AddToCartLambda (cart count,
 * badge, the product's row in rvLatestProduct marked as in cart).
 */
internal class RequiredLoginAddToCart(
	val handler: HomeProductActions,
	val product: ProductModel
) : () -> Unit {
	override fun invoke() {
		AddToCartLambda(handler.homeActivity, product).invoke()
	}
}
