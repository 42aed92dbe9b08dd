/*
 * Shows the user's wished products in a two-column grid that loads page by page. onCreate sets up
 * the grid and its scroll listener, then launching fetches page 1 on the IO scope and hands UI
 * work to the main scope, while scrolling calls getMoreItems for each next page. currentPage,
 * isLoading and isLastPage are shared by the scroll listener and both fetch paths, and every
 * adapter built here works on the same list. Product actions from the adapter go to Carting or
 * open the details screen.
 */
package com.fenraria.royalcats.features.wishes

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.useCases.products.ProductsUseCaseImpl
import com.fenraria.entities.ProductModel
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.base.BaseActivity
import com.fenraria.royalcats.core.components.product.ProductAdapter
import com.fenraria.royalcats.core.extentions.controlLoadingResponse
import com.fenraria.royalcats.core.extentions.controlViews
import com.fenraria.royalcats.core.extentions.controlViewsResponse
import com.fenraria.royalcats.core.extentions.setToolbar
import com.fenraria.royalcats.core.extentions.startActivity
import com.fenraria.royalcats.core.process.Carting
import com.fenraria.royalcats.core.utilities.PaginationScrollListener
import com.fenraria.royalcats.features.productDetails.ProductDetailsActivity
import kotlinx.android.synthetic.main.activity_wishes.*
import kotlinx.coroutines.launch

class WishesActivity : BaseActivity(), ProductAdapter.OnProductAction {

    private var currentPage: Int = 1
    private val list = mutableListOf<ProductModel?>()
    private var adapter: ProductAdapter? = null
    private lateinit var layoutManager: GridLayoutManager

    private var isLastPage = false
    private var isLoading = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(getString(R.string.my_wishes))

        init()
        launching()
        // Retrying reruns the whole first-page load, starting again from page 1.
        btnTryAgain?.setOnClickListener { launching() }
    }

    private fun init() {
        layoutManager = GridLayoutManager(this, 2)
        // The cast succeeds because GridLayoutManager is a subclass of LinearLayoutManager. The
        // listener reads both flags through these overrides, so it always sees their current
        // values.
        rvWishes?.addOnScrollListener(object : PaginationScrollListener(layoutManager as LinearLayoutManager) {
                override fun isLastPage(): Boolean = isLastPage
                override fun isLoading(): Boolean = isLoading
                override fun loadMoreItems() {
                    // The flag goes up before the request and comes down only in getMoreItems'
                    // main-scope callback, on success or failure.
                    isLoading = true
                    getMoreItems()
                }
            })
        rvWishes?.layoutManager = layoutManager
    }

    private fun launching() {
        // The page is reset so the first load and every retry both ask for page 1.
        currentPage = 1
        scopeIO.launch {
            scopeMain.launch { controlViews() }
            val results = ProductsUseCaseImpl().getWishes(currentPage)
            scopeMain.launch {
                if (results is Results.Success) {
                    // A new adapter is built on each successful first load over the shared list,
                    // which is cleared before page 1's items go in.
                    adapter = ProductAdapter(list, layoutManager, this@WishesActivity, true)
                    rvWishes.adapter = adapter
                    adapter?.clearData()
                    adapter?.addMoreInList(results.value?.data)
                    // Example: last_page 3 and currentPage 3 sets isLastPage to true; a null value
                    // leaves the flag as it was.
                    results.value?.let { isLastPage = (it.last_page == currentPage) }
                }
                controlViewsResponse(results)
            }
        }
    }

    private fun getMoreItems() {
        // The page moves ahead before the request, so a first scroll from page 1 asks for page 2.
        currentPage++
        adapter?.addLoadingFooter()
        scopeIO.launch {
            val results = ProductsUseCaseImpl().getWishes(currentPage)
            scopeMain.launch {
                if (results is Results.Success) {
                    adapter?.removeLoadingFooter()
                    adapter?.addMoreInList(results.value?.data)
                    results.value?.let { isLastPage = (it.last_page == currentPage) }
                    isLoading = false
                } else {
                    // A failed page comes off again, so the next scroll asks for it anew.
                    adapter?.removeLoadingFooter()
                    currentPage--
                    isLoading = false
                    controlLoadingResponse(results)
                }
            }
        }
    }

    override fun onProductAddToCart(product: ProductModel) {
        // Adds a quantity of 1 with the ids of the product's default attributes; the callback does
        // nothing.
        Carting.addingItemsInCart(this, product.id, 1, product.defaultAttributes.map { it.attributeId }) {}
    }

    override fun onProductRemoveCart(product: ProductModel) {
        Carting.removeItemsFromCart(this, product.productTypeId) {}
    }

    override fun onProductAddToFav(product: ProductModel) {
        // Once the toggle completes, the product's row is dropped from the adapter by its id.
        Carting.toggleFavourites(this, product.id) { adapter?.removeFromListWithId(product.id) }
    }

    override fun onProductDetails(product: ProductModel) {
        startActivity<ProductDetailsActivity>("Product_id" to product.id)
    }

    override fun layoutResource(): Int = R.layout.activity_wishes

}
