/*
 * Handles the home screen's best-seller card callbacks by sending add, remove and favourite taps
 * to Carting. Each cart lambda recounts the cart through HomeActivity and flips the tapped
 * product's in-cart flag in the list's adapter. Detail taps open ProductDetailsActivity with the
 * product id.
 */
package com.fenraria.royalcats.features.home

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.domain.useCases.authorize.AuthorizeUseCaseImpl
import com.fenraria.entities.ProductModel
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.extentions.showLoginSnackBar
import com.fenraria.royalcats.core.extentions.startActivity
import com.fenraria.royalcats.core.extentions.visible
import com.fenraria.royalcats.core.process.Carting
import com.fenraria.royalcats.features.productDetails.ProductDetailsActivity

/**
 * Card actions for the rvBestSell list. Cart callbacks refresh the cart count and this product's
 * row in that list. Visitors get a login snackbar instead of any Carting call.
 */
class BestSellProductActions(
	private val homeActivity: HomeActivity
) : ProductHomeAdapter.OnProductAction {
	override fun onProductAddToCart(product: ProductModel) {
		// rvBestSell serves only as the anchor for the login snackbar shown to visitors.
		val rvBestSell =
			homeActivity.findViewById<RecyclerView>(R.id.rvBestSell)
		// A new AuthorizeUseCaseImpl is built on each tap, so the visitor check reflects the state
		// at that moment.
		if (!AuthorizeUseCaseImpl().isVisitor()) {
			// Adds one unit with the product's default attribute ids. The trailing lambda is
			// handed to Carting, so the refresh runs only if and when Carting invokes it.
			Carting.addingItemsInCart(
				homeActivity,
				product.id,
				1,
				product.defaultAttributes.map { it.attributeId },
			)
			{
				homeActivity.getCurrentCartRealCount()
				val cartCount =
					homeActivity.findViewById<TextView>(R.id.tvCartCount)
				cartCount.visible()
				
				// The safe cast skips the row update when the list's adapter is not a
				// ProductHomeAdapter.
				val rv =
					homeActivity.findViewById<RecyclerView>(R.id.rvBestSell)
				(rv.adapter as? ProductHomeAdapter)?.isProductInCartNow(
					product,
					true
				)
			}
		} else rvBestSell.showLoginSnackBar()
	}
	
	override fun onProductRemoveToCart(product: ProductModel) {
		val rvBestSell =
			homeActivity.findViewById<RecyclerView>(R.id.rvBestSell)
		if (!AuthorizeUseCaseImpl().isVisitor()) {
			// Removal is keyed by productTypeId, whereas adding and favourites use product.id.
			Carting.removeItemsFromCart(
				homeActivity,
				product.productTypeId,
			) {
				// Unlike the add path, this leaves the cart badge's visibility unchanged.
				homeActivity.getCurrentCartRealCount()
				val rv =
					homeActivity.findViewById<RecyclerView>(R.id.rvBestSell)
				(rv.adapter as? ProductHomeAdapter)?.isProductInCartNow(
					product,
					false
				)
			}
		} else rvBestSell.showLoginSnackBar()
	}
	
	override fun onProductAddToFav(product: ProductModel) {
		val rvBestSell =
			homeActivity.findViewById<RecyclerView>(R.id.rvBestSell)
		if (!AuthorizeUseCaseImpl().isVisitor())
			Carting.toggleFavourites(
				homeActivity,
				product.id,
			)
		{
		}
		else rvBestSell.showLoginSnackBar()
	}
	
	override fun onProductDetails(product: ProductModel) {
		// The extra key is a literal string, so the receiving screen must read the same spelling.
		homeActivity.startActivity<ProductDetailsActivity>(
			"Product_id" to product.id,
		)
	}
}
