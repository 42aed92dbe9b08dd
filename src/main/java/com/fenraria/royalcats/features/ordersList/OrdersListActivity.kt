/*
 * Shows the user's orders in a paged list and lets each order be opened, rated or cancelled.
 * onCreate loads page 1 through launching, and getMoreItems appends later pages when the scroll
 * listener asks for them. The listener and both loaders share currentPage, isLoading and
 * isLastPage: the listener reads the flags, loadMoreItems sets isLoading, and each load result
 * clears it and recomputes isLastPage. A successful rating or cancel reloads everything from page
 * 1. Network calls run on scopeIO, and view updates are posted to scopeMain.
 */
package com.fenraria.royalcats.features.ordersList

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.useCases.products.ProductsUseCaseImpl
import com.fenraria.entities.OrderModel
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.base.BaseActivity
import com.fenraria.royalcats.core.customViews.dialogs.AppDialogs
import com.fenraria.royalcats.core.customViews.dialogs.RatingSheet
import com.fenraria.royalcats.core.extentions.controlLoadingResponse
import com.fenraria.royalcats.core.extentions.controlViews
import com.fenraria.royalcats.core.extentions.controlViewsResponse
import com.fenraria.royalcats.core.extentions.setToolbar
import com.fenraria.royalcats.core.extentions.startActivity
import com.fenraria.royalcats.core.extentions.toasting
import com.fenraria.royalcats.core.utilities.PaginationScrollListener
import com.fenraria.royalcats.features.orderDetails.OrderDetailsActivity
import kotlinx.android.synthetic.main.activity_orders_list.*
import kotlinx.coroutines.launch
import timber.log.Timber

class OrdersListActivity : BaseActivity(), OrdersAdapter.OnMyOrderClicked {
    /**
     * Becomes true once the server's last_page equals the page just fetched, for example last_page
     * 3 after page 3 arrives.
     */
    var isLastPage:Boolean = false
    var isLoading:Boolean = false
    var adapter: OrdersAdapter?=null
    /**
     * The same list instance is handed to every adapter that launching creates.
     */
    val list = mutableListOf<OrderModel?>()
    /**
     * One-based page number of the most recently requested page.
     */
    private var currentPage = 1
    override fun layoutResource(): Int =R.layout.activity_orders_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        attachContextToLoadingDialog(this@OrdersListActivity)
        setToolbar(getString(R.string.my_orders))
        init()
        launching()

    }

    private fun init() {
        btnTryAgain?.setOnClickListener {
            launching()
        }
        val linearLayoutManager = LinearLayoutManager(this)
        rvOrders?.addOnScrollListener(object : PaginationScrollListener(linearLayoutManager)
        {
            override fun isLastPage(): Boolean {
                return isLastPage
            }

            override fun isLoading(): Boolean {

                return isLoading
            }

            override fun loadMoreItems() {
                // Set before the request starts; getMoreItems clears it on both success and
                // failure.
                isLoading = true
                getMoreItems()
            }
        })
        rvOrders?.layoutManager =linearLayoutManager
    }

     fun launching() {
         // Resetting here means a reload after a rate or cancel starts again from the first page.
         currentPage = 1
        scopeIO.launch {
            scopeMain.launch {
                controlViews()
            }
            val results = ProductsUseCaseImpl().getMyOrders(currentPage)
            scopeMain.launch {
                if (results is Results.Success) {
                    // A fresh adapter is built on every successful load, and clearData empties it
                    // before page 1 is added, so repeated calls do not stack duplicate rows.
                    adapter = OrdersAdapter(list, this@OrdersListActivity)
                    rvOrders.adapter = adapter
                    adapter?.clearData()
                    adapter?.addMoreInList(results.value?.data)

                    // With last_page 1 and currentPage 1 this is true, so no further pages are
                    // requested.
                    results.value?.let { isLastPage = it.last_page == currentPage }

                }
                // Runs for success and failure alike, so error views such as the retry button are
                // handled here.
                controlViewsResponse(results)
            }
        }


    }

    private fun getMoreItems() {
        // The counter is advanced before the request so that the next page is fetched; the failure
        // branch steps it back.
        currentPage++
        adapter?.addLoadingFooter()
        scopeIO.launch {
            val results = ProductsUseCaseImpl().getMyOrders(currentPage)
            scopeMain.launch {
                if (results is Results.Success) {
                    adapter?.removeLoadingFooter()
                    adapter?.addMoreInList(results.value?.data)
                    results.value?.let { isLastPage = it.last_page == currentPage }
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

    override fun onGoToDetails(orderModel: OrderModel) {
        // Only the order's id is passed, under the key "orderID".
        startActivity<OrderDetailsActivity>("orderID" to orderModel.id)
    }

    override fun onRateProduct(orderModel: OrderModel) {
        val bottomSheetFragment = RatingSheet()
        bottomSheetFragment.calling = object :RatingSheet.OnSubitRate
        {
            override fun onRatingSubmitted(rate: Float, comment: String) {
                // The sheet only collects the rating; the request itself goes through makeRate
                // with this order's id.
                makeRate(orderModel.id,rate,comment)
            }
        }
        bottomSheetFragment.show(supportFragmentManager, "tag")
    }

    override fun onCancelProduct(orderModel: OrderModel) {
        val info = getString(R.string.cancel_order_info)
        AppDialogs.yesOrNoDialog(this,info)
        {
            Timber.e("YES !!!")
            scopeIO.launch {
                scopeMain.launch {
                    showLoadingDialog()
                }
                val results = ProductsUseCaseImpl().cancelOrder(orderModel.id)
                scopeMain.launch {
                    dismissLoadingDialog()
                    if (results is Results.Success) {
                        toasting(R.string.success)
                        // On success the whole list is reloaded from page 1 so that it reflects
                        // the cancelled order.
                        launching()
                    }
                    controlLoadingResponse(results)
                }
            }
        }
    }

    /**
     * Shows a blocking loading dialog around the request, then on success shows a toast and
     * reloads the list through launching.
     */
    private fun makeRate(id: Int, rate: Float, comment: String) {
        scopeIO.launch {
            scopeMain.launch {
                showLoadingDialog()
            }
            val results = ProductsUseCaseImpl().rateProduct(id,rate,comment)
            scopeMain.launch {
                dismissLoadingDialog()
                if (results is Results.Success) {
                    toasting(R.string.success)
                    launching()
                }
                controlLoadingResponse(results)
            }
        }
    }
}
