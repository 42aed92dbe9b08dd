/*
 * Routes the rvOffers card actions to Carting for signed-in users and to a login snackbar anchored
 * on rvOffers for visitors. The visitor check is made again on every tap. The cart completions are
 * separate classes built from this instance and the product. They read homeActivity from it, so
 * that field must stay visible to them.
 */
package com.fenraria.royalcats.features.home

import androidx.recyclerview.widget.RecyclerView
import com.fenraria.domain.useCases.authorize.AuthorizeUseCaseImpl
import com.fenraria.entities.ProductModel
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.extentions.showLoginSnackBar
import com.fenraria.royalcats.core.extentions.startActivity
import com.fenraria.royalcats.core.process.Carting
import com.fenraria.royalcats.features.productDetails.ProductDetailsActivity

/**
 * Card actions for the rvOffers list. Its cart completions (OnOfferAddedToCart,
 * OnOfferRemovedFromCart) refresh the cart count and mark this product's row in that list.
 */
class OffersProductActions(
	val homeActivity: HomeActivity
) : ProductHomeAdapter.OnProductAction {
	override fun onProductAddToCart(product: ProductModel) {
		if (!AuthorizeUseCaseImpl().isVisitor())
			// Adds one unit, with the ids of the product's default attributes as its chosen
			// options.
			Carting.addingItemsInCart(
				homeActivity,
				product.id,
				1,
				product.defaultAttributes.map { it.attributeId },
				OnOfferAddedToCart(this, product)
			)
		else homeActivity.findViewById<RecyclerView>(R.id.rvOffers).showLoginSnackBar()
	}
	
	override fun onProductRemoveToCart(product: ProductModel) {
		if (!AuthorizeUseCaseImpl().isVisitor())
			// Removal is keyed by productTypeId, while adding uses id. OnOfferRemovedFromCart
			// ignores the cart model it is handed.
			Carting.removeItemsFromCart(
				homeActivity,
				product.productTypeId,
				OnOfferRemovedFromCart(this, product)
			)
		else homeActivity.findViewById<RecyclerView>(R.id.rvOffers).showLoginSnackBar()
	}
	
	override fun onProductAddToFav(product: ProductModel) {
		if (!AuthorizeUseCaseImpl().isVisitor())
			// OnFavouriteToggled does nothing, so no row or cart count refresh follows a favourite
			// toggle.
			Carting.toggleFavourites(homeActivity, product.id, OnFavouriteToggled)
		else homeActivity.findViewById<RecyclerView>(R.id.rvOffers).showLoginSnackBar()
	}
	
	override fun onProductDetails(product: ProductModel) {
		homeActivity.startActivity<ProductDetailsActivity>(
			"Product_id" to product.id,
		)
	}
}
