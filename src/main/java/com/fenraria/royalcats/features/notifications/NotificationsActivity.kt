/*
 * Shows the user's notifications as a paged list: the first page loads on create or on retry, and
 * later pages load as the list scrolls. Requests run on scopeIO, and their results are handled on
 * scopeMain. The fields currentPage, isLoading and isLastPage are shared between launching,
 * getMoreItems and the scroll listener. Tapping a notification opens a details screen chosen by
 * its type.
 */
package com.fenraria.royalcats.features.notifications

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.useCases.products.ProductsUseCaseImpl
import com.fenraria.entities.NotificationModel
import com.fenraria.entities.base.PaginationModel
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.base.BaseActivity
import com.fenraria.royalcats.core.extentions.controlLoadingResponse
import com.fenraria.royalcats.core.extentions.controlViews
import com.fenraria.royalcats.core.extentions.controlViewsResponse
import com.fenraria.royalcats.core.extentions.setToolbar
import com.fenraria.royalcats.core.extentions.startActivity
import com.fenraria.royalcats.core.utilities.PaginationScrollListener
import com.fenraria.royalcats.features.orderDetails.OrderDetailsActivity
import com.fenraria.royalcats.features.productDetails.ProductDetailsActivity
import kotlinx.android.synthetic.main.activity_notifications.*
import kotlinx.coroutines.launch

class NotificationsActivity : BaseActivity() , NotificationsAdapter.NotificationClicked{
    /**
     * One-based page number. It is raised before each further request and lowered again if that
     * request fails.
     */
    private var currentPage = 1
    /**
     * The scroll listener reads these flags to decide whether it may ask for another page.
     */
    private var isLoading: Boolean = false
    private var isLastPage: Boolean = false

    override fun layoutResource(): Int {
        return R.layout.activity_notifications
    }
    private val list = ArrayList<NotificationModel?>()
    private var adapter : NotificationsAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(getString(R.string.notifications))
        init()
        launching()
    }

    private fun init(){
        btnTryAgain?.setOnClickListener {
            launching()
        }

        val linearLayoutManager = LinearLayoutManager(this)
        rvNotifications?.addOnScrollListener(object : PaginationScrollListener(linearLayoutManager){
            override fun isLastPage()  = isLastPage

            override fun isLoading() = isLoading

            override fun loadMoreItems() {
                // This is set before the request so that further scrolling does not start a second
                // request while this one runs. getMoreItems clears it when the response arrives.
                isLoading = true
                getMoreItems()
            }


        })
        rvNotifications?.layoutManager = linearLayoutManager

    }
    private fun launching(){
        // Resetting the page lets a retry start again from the first page.
        currentPage = 1
        scopeIO.launch {

            scopeMain.launch { controlViews() }
            val result = ProductsUseCaseImpl().getNotifications(currentPage)
            scopeMain.launch {
                if (result is Results.Success) {

                    // Each first-page load builds a new adapter over the same list. clearData then
                    // empties that list before the page is added.
                    adapter = NotificationsAdapter(list,this@NotificationsActivity)
                    rvNotifications.adapter = adapter

                    adapter?.clearData()
                    // When the result holds no model, the list gets no rows and isLastPage keeps
                    // its value.
                    val model = result.value as PaginationModel<NotificationModel>?
                    adapter?.addMoreInList(model?.data)

                    if (model != null) {
                        // For example, with last_page 3 and currentPage 3 this becomes true, and
                        // scrolling stops asking for pages.
                        isLastPage = model.last_page == currentPage
                    }

                }
                controlViewsResponse(result)
            }
        }
    }
    private fun getMoreItems() {
        // Going from page 1, this requests page 2.
        currentPage++
        adapter?.addLoadingFooter()
        scopeIO.launch {
            val result = ProductsUseCaseImpl().getNotifications(currentPage)
            scopeMain.launch {

                if (result is Results.Success) {

                    // The footer is taken out before the new rows are appended, so it does not
                    // stay in the middle of the list.
                    adapter?.removeLoadingFooter()
                    val model = result.value as PaginationModel<NotificationModel>?
                    adapter?.addMoreInList(model?.data)

                    if (model != null) {
                        isLastPage = model.last_page == currentPage
                    }
                    // Clearing the flag lets the listener load the next page on a later scroll.
                    isLoading = false

                } else {
                    // A failed page comes off again, so the next scroll asks for it anew.
                    adapter?.removeLoadingFooter()
                    currentPage--
                    isLoading = false
                    controlLoadingResponse(result)
                }
            }
        }
    }

    override fun onNotificationClicked(model: NotificationModel) {
        // 2: product notification, 3: order notification
        when(model.type){
            // The notifiableId is passed under the key the target screen is started with. Types
            // other than 2 and 3 do nothing on tap.
            2 ->  startActivity<ProductDetailsActivity>("Product_id" to model.notifiableId)
            3 ->  startActivity<OrderDetailsActivity>("orderID" to model.notifiableId)
        }
    }



}
