package com.fenraria.royalcats.features.home

import android.content.Intent
import android.os.Parcelable
import android.util.Log

import androidx.recyclerview.widget.RecyclerView

import com.fenraria.domain.useCases.authorize.AuthorizeUseCaseImpl
import com.fenraria.entities.ProductModel
import com.fenraria.royalcats.core.base.BaseWhiteActivity
import com.fenraria.royalcats.core.extentions.showLoginSnackBar
import com.fenraria.royalcats.core.process.Carting
import com.fenraria.royalcats.features.productDetails.ProductDetailsActivity

/**
 * Turns row actions into cart and favourite calls. Visitors get the login snackbar on rvBestSell
 * instead. homeActivity must be a BaseWhiteActivity, because every call casts it.
 */
class HomeProductActions (val homeActivity: HomeActivity): ProductHomeAdapter.OnProductAction {
    override fun onProductAddToCart(product: ProductModel) {
        val rvBestSell: RecyclerView = homeActivity.findViewById(com.fenraria.royalcats.R.id.rvBestSell)
        if (!AuthorizeUseCaseImpl().isVisitor())
            // Adds one unit with the product's default attributes. RequiredLoginAddToCart receives
            // this handler and the product for the result.
            Carting.addingItemsInCart(
                homeActivity as BaseWhiteActivity,
                product.id,
                1,
                map = product.defaultAttributes.map { it.attributeId }, callback = RequiredLoginAddToCart(
                    this@HomeProductActions, product
                )
            )
        else rvBestSell.showLoginSnackBar()
    }

    override fun onProductRemoveToCart(product: ProductModel) {
        val rvBestSell: RecyclerView = homeActivity.findViewById(com.fenraria.royalcats.R.id.rvBestSell)
        if (!AuthorizeUseCaseImpl().isVisitor())
            // Removal is keyed by productTypeId, not by id.
            Carting.removeItemsFromCart(homeActivity as BaseWhiteActivity, product.productTypeId,RequiredLoginRemoveFromCart(this@HomeProductActions,product))
        else rvBestSell.showLoginSnackBar()
    }

    override fun onProductAddToFav(product: ProductModel) {
        val rvBestSell: RecyclerView = homeActivity.findViewById(com.fenraria.royalcats.R.id.rvBestSell)
        if (!AuthorizeUseCaseImpl().isVisitor())
            // The callback is empty because the adapter flips fav itself right after this call.
            Carting.toggleFavourites (homeActivity as BaseWhiteActivity, product.id, callback = {})
        else rvBestSell.showLoginSnackBar()
    }

    override fun onProductDetails(product: ProductModel) {
        val pairs = arrayOf<Pair<String, Any>>("Product_id" to product.id)
        val intent = Intent(homeActivity, ProductDetailsActivity::class.java)
        // Each pair becomes an intent extra of its own type
        for (pair in pairs) {
            Log.e("STARTAC", " ${pair.first}  ${pair.second}")
            // A value of any other type gets no extra at all.
            when (val value = pair.second) {
                is String -> intent.putExtra(pair.first, value)
                is Int -> intent.putExtra(pair.first, value)
                is Boolean -> intent.putExtra(pair.first, value)
                is Parcelable -> intent.putExtra(pair.first, value)
            }
        }
        homeActivity.startActivity(intent)
    }
}
