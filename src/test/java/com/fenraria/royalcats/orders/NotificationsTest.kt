/*
 * Checks that the notifications list shows an order notification with its number and text, and
 * that tapping a row opens what it names. An order notification opens that order; the seeded
 * account's offer notification opens product details with Product_id 1.
 */
package com.fenraria.royalcats.orders

import com.fenraria.domain.useCases.authorize.AuthorizeUseCaseImpl
import com.fenraria.royalcats.R
import com.fenraria.royalcats.features.notifications.NotificationsActivity
import com.fenraria.royalcats.features.orderDetails.OrderDetailsActivity
import com.fenraria.royalcats.features.productDetails.ProductDetailsActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Job 20: the notifications; a tap opens the order or the product it tells of. */
class NotificationsTest : ShopperTest() {
    @Test
    fun anOrderNotificationOpensTheOrder() {
        val id = order()
        val screen = launch(NotificationsActivity::class.java)
        val row = screen.row(R.id.rvNotifications, 0)
        assertEquals(listOf("Order #$id", "Your order was placed"), listOf(R.id.textView2, R.id.textView4).map { row.text(it) })
        row.performClick()
        val details = next(screen)
        assertEquals(OrderDetailsActivity::class.java, details.javaClass)
        waitUntil { details.text(R.id.tvOrderNumbers) == "# $id " }
    }

    @Test
    fun aProductNotificationOpensTheProduct() {
        // Logs in the seeded account after saving a device token; its notifications include the
        // offer row used below.
        runBlocking { AuthorizeUseCaseImpl().apply { saveFireBaseToken("device-token") }.login("+966", "500000000", "secret1", 1) }
        val screen = launch(NotificationsActivity::class.java)
        screen.rowShowing(R.id.rvNotifications, R.id.textView2, "On offer").performClick()
        val opened = shadowOf(screen).nextStartedActivity
        // Class and Product_id are compared as one pair; -1 would show that the extra is missing.
        assertEquals(ProductDetailsActivity::class.java.name to 1, opened.component!!.className to opened.getIntExtra("Product_id", -1))
    }
}
