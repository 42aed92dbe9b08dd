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
 * Card actions bound to the rvBestSell list. Visitors get a login snackbar instead of any Carting
 * call.
 */
class HomeProductAction6(
	private val homeActivity: HomeActivity
) : ProductHomeAdapter.OnProductAction {
	override fun onProductAddToCart(product: ProductModel) {
		val rvParenet =
			homeActivity.findViewById<RecyclerView>(R.id.rvBestSell)
		if (!AuthorizeUseCaseImpl().isVisitor()) {
			// Always one unit, tagged with the ids of the product's default attributes.
			Carting.addingItemsInCart(
				homeActivity,
				product.id,
				1,
				product.defaultAttributes.map { it.attributeId },
			)
			{
				// Refresh the count first, then make the badge visible, then flag this product's
				// row as in cart.
				homeActivity.getCurrentCartRealCount()
				val cartCount =
					homeActivity.findViewById<TextView>(R.id.tvCartCount)
				cartCount.visible()
				
				val rv =
					homeActivity.findViewById<RecyclerView>(R.id.rvBestSell)
				(rv.adapter as? ProductHomeAdapter)?.isProductInCartNow(
					product,
					true
				)
			}
		} else rvParenet.showLoginSnackBar()
	}
	
	override fun onProductRemoveToCart(product: ProductModel) {
		val rvParenet =
			homeActivity.findViewById<RecyclerView>(R.id.rvBestSell)
		if (!AuthorizeUseCaseImpl().isVisitor()) {
			// Removal passes productTypeId rather than the id used for adding.
			Carting.removeItemsFromCart(
				homeActivity,
				product.productTypeId,
			) {
				homeActivity.getCurrentCartRealCount()
				val rv =
					homeActivity.findViewById<RecyclerView>(R.id.rvBestSell)
				(rv.adapter as? ProductHomeAdapter)?.isProductInCartNow(
					product,
					false
				)
			}
		} else rvParenet.showLoginSnackBar()
	}
	
	override fun onProductAddToFav(product: ProductModel) {
		val rvParenet =
			homeActivity.findViewById<RecyclerView>(R.id.rvBestSell)
		if (!AuthorizeUseCaseImpl().isVisitor())
			Carting.toggleFavourites(
				homeActivity,
				product.id,
			)
		{
		}
		else rvParenet.showLoginSnackBar()
	}
	
	override fun onProductDetails(product: ProductModel) {
		// The "Product_id" key must match the one ProductDetailsActivity reads.
		homeActivity.startActivity<ProductDetailsActivity>(
			"Product_id" to product.id,
		)
	}
}
