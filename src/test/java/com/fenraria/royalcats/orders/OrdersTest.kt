/*
 * Checks the orders list and details against the server: a new order's row texts and totals, and
 * cancelling from the list. It also covers paging that recovers after two failed requests for both
 * orders and notifications, a cancel the server refuses, and rating a delivered order once. Rows
 * are found by the number they show, so most checks do not depend on position; only the paging
 * check reads rows by position.
 */
package com.fenraria.royalcats.orders

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.domain.useCases.authorize.AuthorizeUseCaseImpl
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.customViews.dialogs.RatingSheet
import com.fenraria.royalcats.features.notifications.NotificationsActivity
import com.fenraria.royalcats.features.orderDetails.OrderDetailsActivity
import com.fenraria.royalcats.features.ordersList.OrdersListActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** Job 19: the orders list, an order's details, cancel and rate. */
class OrdersTest : ShopperTest() {
    /**
     * The four texts of an order row, in the order the expected lists give them.
     */
    private val rowTexts = listOf(R.id.tvOrderNumber, R.id.tvOrderStatus, R.id.tvPaymentType, R.id.tvButtonOptions)

    private fun Activity.orderRow(id: Int) = rowShowing(R.id.rvOrders, R.id.tvOrderNumber, "# $id")

    /**
     * Resets toasts so toast() reads this attempt's. The row's action view opens the rating sheet,
     * which is found by tag once its view exists; then 4 stars and a comment are sent.
     */
    private fun rate(list: Activity): String {
        ShadowToast.reset()
        list.orderRow(1).findViewById<View>(R.id.viewRating).performClick()
        var sheet: RatingSheet? = null
        waitUntil { ((list as AppCompatActivity).supportFragmentManager.findFragmentByTag("tag") as RatingSheet?)?.takeIf { it.view != null }.also { sheet = it } != null }
        sheet!!.requireView().findViewById<AppCompatRatingBar>(R.id.rbRates).rating = 4f
        sheet!!.requireView().findViewById<android.widget.TextView>(R.id.tieComment).text = "Fine"
        sheet!!.requireView().findViewById<View>(R.id.btnConfirmRate).performClick()
        return toast()
    }

    @Test
    fun listDetailsAndCancel() {
        val id = order()
        val list = launch(OrdersListActivity::class.java)
        val row = list.orderRow(id)
        // A new order's action reads Cancel order, and the same view then cancels the order after
        // Yes.
        assertEquals(listOf("# $id", "New", "Cash on delivery", "Cancel order"), rowTexts.map { row.text(it) })
        row.performClick()
        val details = next(list)
        assertTrue(details is OrderDetailsActivity)
        waitUntil { details.text(R.id.tvOrderNumbers) == "# $id " }
        // A 40.0 cart plus 10.0 shipping, with no coupon, makes 50.00.
        assertEquals(listOf("Olaya Street", "40.0 SAR", "10.0 SAR", "None", "50.00 SAR"),
            listOf(R.id.tvAddressTitle, R.id.tvTotalCarts, R.id.tvShippingValue, R.id.tvCouponDiscount, R.id.tvTotal).map { details.text(it) })
        row.findViewById<View>(R.id.viewRating).performClick()
        tap("Yes")
        waitUntil { list.orderRow(id).text(R.id.tvOrderStatus) == "Cancelled" }
        // A cancelled order's action view is hidden.
        assertEquals(View.GONE, list.orderRow(id).findViewById<View>(R.id.viewRating).visibility)
    }

    @Test
    fun theOrdersAndTheirNotificationsLoadTheNextPageAfterAFailedOne() {
        val first = order()
        for (i in 1..4) {
            fill(115 to 1)
            // Four more orders on the first address, payment 1 and no coupon, make five in all.
            get { shopping.makeOrder(get { shopping.getMyAddress(1) }.data[0].id, 1, null) }
        }
        // The first two list requests fail, yet all five orders must still appear.
        shop.failNext("GET all-orders", 2)
        lateinit var list: OrdersListActivity
        pagesOnAfterAFailure(5) { launch(OrdersListActivity::class.java).also { list = it }.findViewById(R.id.rvOrders) }
        list.findViewById<RecyclerView>(R.id.rvOrders).scrollToPosition(4)
        // The first order sits last, at position 4, so newer orders come first.
        assertEquals("# $first", list.row(R.id.rvOrders, 4).text(R.id.tvOrderNumber))

        shop.failNext("GET list-notifications", 2)
        lateinit var notifications: NotificationsActivity
        pagesOnAfterAFailure(5) { launch(NotificationsActivity::class.java).also { notifications = it }.findViewById(R.id.rvNotifications) }
        assertEquals("Order #$first", notifications.row(R.id.rvNotifications, 4).text(R.id.textView2))
    }

    @Test
    fun cancelRefusedByTheServer() {
        val id = order()
        val list = launch(OrdersListActivity::class.java)
        val row = list.orderRow(id)
        // Cancelled through the domain first, so the screen's cancel reaches an order the server
        // will no longer cancel.
        get { shopping.cancelOrder(id) }
        row.findViewById<View>(R.id.viewRating).performClick()
        tap("Yes")
        assertEquals("This order can no longer be cancelled", toast())
    }

    @Test
    fun aDeliveredOrderIsRatedOnceThenRefused() {
        runBlocking { AuthorizeUseCaseImpl().apply { saveFireBaseToken("device-token") }.login("+966", "500000000", "secret1", 1) }
        val list = launch(OrdersListActivity::class.java)
        // A second list opened before rating still offers Rate, so its attempt reaches the server
        // and is refused.
        val earlier = launch(OrdersListActivity::class.java)
        assertEquals(listOf("# 1", "Delivered", "Cash on delivery", "Rate"), rowTexts.map { list.orderRow(1).text(it) })
        assertEquals("Thank you for your rating", rate(list))
        // After rating, the row's action view is hidden.
        waitUntil { list.orderRow(1).findViewById<View>(R.id.viewRating).visibility == View.GONE }
        assertEquals("You have already rated this order", rate(earlier))
    }
}
