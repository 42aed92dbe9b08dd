/*
 * Runs cart and favourites requests for an activity and reflects their outcome in its UI. Each
 * function launches on the activity's IO scope and posts UI steps to its main scope. It shows the
 * loading dialog, calls a fresh ProductsUseCaseImpl, and then dismisses the dialog on the main
 * scope. On Results.Success it may adjust the stored cart count and then invokes the callback.
 * Every result, success or failure, finally goes to controlLoadingResponse. Overloads cover
 * BaseActivity and BaseWhiteActivity.
 */
package com.fenraria.royalcats.core.process

import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.useCases.products.ProductsUseCaseImpl
import com.fenraria.entities.CartDetailsModel
import com.fenraria.royalcats.core.base.BaseActivity
import com.fenraria.royalcats.core.base.BaseWhiteActivity
import com.fenraria.royalcats.core.extentions.controlLoadingResponse
import kotlinx.coroutines.launch

object Carting {

    /**
     * Adds productId with count (default 1) and the option ids in map. On success it increases the
     * stored cart count before calling callback. Only this overload attaches the activity to the
     * loading dialog before showing it.
     */
    fun addingItemsInCart(
        ac: BaseActivity,
        productId: Int,
        count: Int = 1,
        map: List<Int>,
        callback: () -> Unit,
    ) {
        // The use-case call below runs on the IO scope, and each UI step is posted separately to
        // scopeMain.
        ac.scopeIO.launch {
            // This launch is not awaited, so the request may start before the dialog appears; the
            // dialog is dismissed only in the later main-scope block.
            ac.scopeMain.launch {
                ac.attachContextToLoadingDialog(ac)
                ac.showLoadingDialog()
            }

            val useCase = ProductsUseCaseImpl()
            // toMutableList passes the use case a new mutable list rather than the caller's list.
            val results = useCase.addToCartWithOption(productId, count, map.toMutableList())

            ac.scopeMain.launch {

                ac.dismissLoadingDialog()

                // A failed result skips both the count change and the callback.
                // controlLoadingResponse runs in either case, after the callback.
                if (results is Results.Success) {
                    ProductsUseCaseImpl().increaseCartCount()
                    callback()
                }

                ac.controlLoadingResponse(results)
            }
        }
    }

    /**
     * Removes by productTypeId. On success it decreases the stored cart count and passes the
     * returned CartDetailsModel to callback.
     */
    fun removeItemsFromCart(
        ac: BaseActivity,
        productTypeId: Int,
        callback: (cart: CartDetailsModel) -> Unit,
    ) {
        ac.scopeIO.launch {
            ac.scopeMain.launch {
                ac.showLoadingDialog()
            }

            val useCase = ProductsUseCaseImpl()
            val results = useCase.removeFromCart(productTypeId)

            ac.scopeMain.launch {

                ac.dismissLoadingDialog()

                if (results is Results.Success) {
                    ProductsUseCaseImpl().decreaseCartCount()
                    callback(results.value)
                }

                ac.controlLoadingResponse(results)
            }
        }
    }



    /**
     * Follows the same flow as the BaseActivity add overload, but does not attach a context to the
     * loading dialog first.
     */
    fun addingItemsInCart(
        ac: BaseWhiteActivity,
        productId: Int,
        count: Int = 1,
        map: List<Int>,
        callback: () -> Unit,
    ) {
        ac.scopeIO.launch {
            ac.scopeMain.launch {

                ac.showLoadingDialog()
            }

            val useCase = ProductsUseCaseImpl()
            val results = useCase.addToCartWithOption(productId, count, map.toMutableList())

            ac.scopeMain.launch {

                ac.dismissLoadingDialog()

                if (results is Results.Success) {
                    ProductsUseCaseImpl().increaseCartCount()
                    callback()
                }

                ac.controlLoadingResponse(results)
            }
        }
    }

    /**
     * Follows the same flow as the BaseActivity remove overload, for a BaseWhiteActivity.
     */
    fun removeItemsFromCart(
        ac: BaseWhiteActivity,
        productTypeId: Int,
        callback: (cart: CartDetailsModel) -> Unit,
    ) {
        ac.scopeIO.launch {
            ac.scopeMain.launch {
                ac.showLoadingDialog()
            }

            val useCase = ProductsUseCaseImpl()
            val results = useCase.removeFromCart(productTypeId)

            ac.scopeMain.launch {

                ac.dismissLoadingDialog()

                if (results is Results.Success) {
                    ProductsUseCaseImpl().decreaseCartCount()
                    callback(results.value)
                }

                ac.controlLoadingResponse(results)
            }
        }
    }

    /**
     * Sets the count for cartId. On success it passes the returned cart to callback and leaves the
     * stored cart count unchanged.
     */
    fun changeCartCount(
        ac: BaseActivity,
        cartId: Int,
        count: Int = 1,
        callback: (cart: CartDetailsModel) -> Unit,
    ) {
        ac.scopeIO.launch {
            ac.scopeMain.launch {
                ac.showLoadingDialog()
            }

            val useCase = ProductsUseCaseImpl()
            val results = useCase.changeCartCount(cartId, count)

            ac.scopeMain.launch {

                ac.dismissLoadingDialog()

                if (results is Results.Success) {
                    callback(results.value)
                }

                ac.controlLoadingResponse(results)
            }
        }
    }

    /**
     * Toggles the favourite state of productId. On success the callback gets no data, and the cart
     * count is not touched.
     */
    fun toggleFavourites(
        ac: BaseActivity,
        productId: Int,
        callback: () -> Unit,
    ) {
        ac.scopeIO.launch {
            ac.scopeMain.launch {
                ac.showLoadingDialog()
            }

            val useCase = ProductsUseCaseImpl()
            val results = useCase.toggleFavourites(productId)

            ac.scopeMain.launch {

                ac.dismissLoadingDialog()

                if (results is Results.Success) {
                    callback()
                }

                ac.controlLoadingResponse(results)
            }
        }
    }

    /**
     * Follows the same flow as the BaseActivity favourites overload, for a BaseWhiteActivity.
     */
    fun toggleFavourites(
        ac: BaseWhiteActivity,
        productId: Int,
        callback: () -> Unit,
    ) {
        ac.scopeIO.launch {
            ac.scopeMain.launch {
                ac.showLoadingDialog()
            }

            val useCase = ProductsUseCaseImpl()
            val results = useCase.toggleFavourites(productId)

            ac.scopeMain.launch {

                ac.dismissLoadingDialog()

                if (results is Results.Success) {
                    callback()
                }

                ac.controlLoadingResponse(results)
            }
        }
    }

}
