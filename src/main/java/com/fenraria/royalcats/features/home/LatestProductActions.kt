/*
 * Each row action from the home screen's latest-products list goes through here. For the cart and
 * favourite actions, a new AuthorizeUseCaseImpl is asked whether the user is a visitor. Signed-in
 * users reach Carting with homeActivity as the context, and the cart calls get completion objects
 * that later refresh the product's row. Opening details needs no sign-in.
 */
package com.fenraria.royalcats.features.home

import androidx.recyclerview.widget.RecyclerView

import com.fenraria.domain.useCases.authorize.AuthorizeUseCaseImpl
import com.fenraria.entities.ProductModel
import com.fenraria.royalcats.core.extentions.showLoginSnackBar
import com.fenraria.royalcats.core.extentions.startActivity
import com.fenraria.royalcats.core.process.Carting
import com.fenraria.royalcats.features.productDetails.ProductDetailsActivity

/**
 * Turns the rvLatestProduct row actions into cart and favourite calls. Visitors get the login
 * snackbar on rvBestSell instead.
 */
class LatestProductActions (val homeActivity: HomeActivity): ProductHomeAdapter.OnProductAction {
    override fun onProductAddToCart(product: ProductModel) {
        // The list is looked up on every call and is used only as the snackbar's anchor.
        val rvBestSell: RecyclerView = homeActivity.findViewById(com.fenraria.royalcats.R.id.rvBestSell)
        if (!AuthorizeUseCaseImpl().isVisitor())
            // Adds one unit with the product's default attributes. OnLatestProductAddedToCart receives
            // this handler and the product for the result.
            Carting.addingItemsInCart(
                homeActivity,
                product.id,
                1,
                map = product.defaultAttributes.map { it.attributeId }, callback = OnLatestProductAddedToCart(
                    this@LatestProductActions, product
                )
            )
        else rvBestSell.showLoginSnackBar()
    }

    override fun onProductRemoveToCart(product: ProductModel) {
        val rvBestSell: RecyclerView = homeActivity.findViewById(com.fenraria.royalcats.R.id.rvBestSell)
        if (!AuthorizeUseCaseImpl().isVisitor())
            // Removal goes by productTypeId, not id as adding does, and its completion receives
            // the updated cart details.
            Carting.removeItemsFromCart(homeActivity, product.productTypeId,OnLatestProductRemovedFromCart(this@LatestProductActions,product))
        else rvBestSell.showLoginSnackBar()
    }

    override fun onProductAddToFav(product: ProductModel) {
        val rvBestSell: RecyclerView = homeActivity.findViewById(com.fenraria.royalcats.R.id.rvBestSell)
        if (!AuthorizeUseCaseImpl().isVisitor())
            // The empty callback means no row or badge refresh follows a favourite toggle.
            Carting.toggleFavourites (homeActivity, product.id, callback = {})
        else rvBestSell.showLoginSnackBar()
    }

    override fun onProductDetails(product: ProductModel) {
        // ProductDetailsActivity receives the product's id under the "Product_id" extra, and no
        // visitor check is made for this action.
        homeActivity.startActivity<ProductDetailsActivity>("Product_id" to product.id)
    }
}
