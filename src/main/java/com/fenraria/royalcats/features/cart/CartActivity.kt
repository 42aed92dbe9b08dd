/*
 * Shows the user's cart and keeps it in step with the results of cart calls. init fetches the cart
 * on the IO scope, then on the main scope stores it in model and rebuilds the list through
 * updateUi. Adapter callbacks pass each delete or count change to Carting, and a non-null result
 * replaces model and redraws. Confirm checks on the IO scope whether the user has an address, then
 * opens the order summary or address creation.
 */
package com.fenraria.royalcats.features.cart

import android.content.Intent
import android.os.Bundle
import android.widget.Button

import androidx.recyclerview.widget.LinearLayoutManager

import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.useCases.products.ProductsUseCaseImpl
import com.fenraria.entities.CartDetailsModel
import com.fenraria.entities.CartModel
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.base.BaseActivity
import com.fenraria.royalcats.core.extentions.controlLoadingResponse
import com.fenraria.royalcats.core.extentions.controlViews
import com.fenraria.royalcats.core.extentions.controlViewsResponse
import com.fenraria.royalcats.core.extentions.setToolbar
import com.fenraria.royalcats.core.extentions.startActivity
import com.fenraria.royalcats.core.process.Carting
import com.fenraria.royalcats.features.addresses.create.CreateAddressActivity
import com.fenraria.royalcats.features.orderSummary.OrderSummaryActivity
import com.fenraria.royalcats.features.productDetails.ProductDetailsActivity

import kotlinx.android.synthetic.main.activity_cart.*
import kotlinx.coroutines.launch

class CartActivity : BaseActivity(), CartAdapter.OnCartActions {
    /**
     * Null until the first successful load, so updateUi draws nothing before then.
     */
    var model: CartDetailsModel? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(getString(R.string.cart))
        attachContextToLoadingDialog(this)
        init()
        clickers()
        val btnTryAgain = findViewById<Button>(R.id.btnTryAgain)
        // The retry button reruns the whole load, including controlViews.
        btnTryAgain?.setOnClickListener {
            init()
        }
    }

    private fun clickers() {
        btnConfirm.setOnClickListener {
            scopeIO.launch {
                // Dialog calls are posted to the main scope because views must be touched on the
                // main thread, while the address check runs on the IO scope.
                scopeMain.launch {
                    showLoadingDialog()
                }
                val isUserHasAddress = ProductsUseCaseImpl().isUserHasAddress()
                scopeMain.launch {
                    dismissLoadingDialog()
                    if (isUserHasAddress is Results.Success) {
                        // Navigation happens only for a Success result; every result, success or
                        // not, is then passed to controlLoadingResponse.
                        val hasAddress = isUserHasAddress.value!!
                        if (hasAddress.hasAddresses) {
                            startActivity(Intent(this@CartActivity, OrderSummaryActivity::class.java))
                        } else {
                            startActivity<CreateAddressActivity>(
                                    Pair("isFromCart", true))
                        }
                    }
                    controlLoadingResponse(isUserHasAddress)
                }
            }

        }
    }

    private fun init() {
        scopeIO.launch {
            scopeMain.launch {
                controlViews()
            }
            val response = ProductsUseCaseImpl().getCart()
            scopeMain.launch {
                if (response is Results.Success) {
                    model = response.value
                    updateUi()
                }
                controlViewsResponse(response)
            }
        }
    }

    internal fun updateUi() {
        model?.apply {
            // A fresh adapter is built on each call, so every update redraws the full list from
            // the new carts.
            rvCart.layoutManager = LinearLayoutManager(this@CartActivity)
            rvCart.adapter = CartAdapter(carts, this@CartActivity)
            // The currency comes from the first item: allTotal 120 with a first item in USD shows
            // "120 USD". With an empty cart the old text stays.
            if (carts.isNotEmpty())
                tvToalPrice.text = "${allTotal} ${carts[0].currency}"
        }
    }

    override fun onCartDelete(cartModel: CartModel) {
        Carting.removeItemsFromCart(this, cartModel.productDetailId) {
            it?.apply {
                model = this
                updateUi()
                // Leaving the screen when the deletion empties the cart.
                if (model?.carts?.isEmpty()!!) {
                    onBackPressed()
                }
            }
        }
    }

    override fun onCartIncrease(cartModel: CartModel) {
        // A count of 2 requests 3. A null callback value leaves model and the list unchanged.
        Carting.changeCartCount(this, cartModel.id, (cartModel.count + 1)) {
            it?.apply {
                model = this
                updateUi()
            }
        }

    }

    override fun onCartDecrease(cartModel: CartModel) {
        // The count never drops below 1 here; the last unit can only go through onCartDelete.
        if (cartModel.count == 1)
            return
        Carting.changeCartCount(this, cartModel.id, (cartModel.count - 1)) {
            it?.apply {
                model = this
                updateUi()
            }
        }
    }

    override fun onCartProductDetails(cartModel: CartModel) {
        startActivity<ProductDetailsActivity>(
                Pair("Product_id", cartModel.productId))
    }

    override fun layoutResource(): Int = R.layout.activity_cart
}
