/*
 * Checks the payment methods screen: the totals it shows for the address and coupon it is given,
 * and a cash-on-delivery order that empties the cart and opens Home. It also covers the error view
 * when the methods fail to load, and a card payment whose web page result, paid or not, decides
 * between opening Home and staying. payments builds the same state each time: a new user, 101
 * twice and 105 once, and one address.
 */
package com.fenraria.royalcats.orders

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import com.fenraria.royalcats.R
import com.fenraria.royalcats.features.home.HomeActivity
import com.fenraria.royalcats.features.paymentMethods.PaymentMethodsActivity
import com.fenraria.royalcats.features.paymentWebView.PaymentWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

/** Job 18: the payment methods, an order paid on delivery and one paid (or not) on the web page. */
class PayTest : ShopperTest() {
    /**
     * Opens the methods as the summary would, with the address id and coupon as extras.
     */
    private fun payments(coupon: String): Activity {
        newUser()
        fill(101 to 2, 105 to 1)
        addAddress()
        val addressId = get { shopping.getMyAddress(1) }.data[0].id
        return launch(PaymentMethodsActivity::class.java, Intent().putExtra("address", addressId).putExtra("coupon", coupon))
    }

    /**
     * The payment method names of the user's placed orders.
     */
    private fun ordersPlaced() = get { shopping.getMyOrders(1) }.data.map { it.paymentMethod }

    /** Pays by card on the stand-in's page; returns the toast PaymentMethods shows once the page's result is back. */
    private fun payOnline(paid: Boolean): Activity {
        val payments = payments("")
        // Row 1 is the card method; Yes confirms it and the web page opens.
        payments.row(R.id.rvPaymentMethods, 1).performClick()
        tap("Yes")
        val page = next(payments)
        assertTrue(page is PaymentWebViewActivity)
        val web = page.findViewById<WebView>(R.id.wvPayment)
        val url = shadowOf(web).lastLoadedUrl
        assertEquals(page.intent.getStringExtra("paymentUrl"), url)
        // The payment URL ends in the order id. Marking that order paid decides which result the
        // page leads to.
        if (paid) shop.markOrderPaid(url.substringAfterLast('/').toInt())
        // The page sends the browser on to its result; under Robolectric the view loads nothing, so its client is told.
        val html = (URL(url).openConnection() as HttpURLConnection).apply { instanceFollowRedirects = false }.inputStream.reader().readText()
        // The url= target is taken from that HTML with &amp; unescaped, then resolved against the
        // page's address.
        val result = URL(URL(url), Regex("url=([^\"]+)\"").find(html)!!.groupValues[1].replace("&amp;", "&")).toString()
        shadowOf(web).webViewClient.onPageStarted(web, result, null)
        assertTrue(page.isFinishing)
        // The page's result reaches the methods screen by hand through its shadow.
        shadowOf(payments).receiveResult(page.intent, shadowOf(page).resultCode, shadowOf(page).resultIntent)
        return payments
    }

    @Test
    fun summaryMethodsAndAnOrderPaidOnDelivery() {
        val payments = payments("SAVE10")
        assertEquals("Cash on delivery", payments.row(R.id.rvPaymentMethods, 0, 2).text(R.id.tvPaymentType))
        // A 100.0 cart plus 10.0 shipping, less the 10.0 coupon, makes 100.00.
        assertEquals(listOf("100.0 SAR", "10.0 SAR", "10.0 SAR", "100.00 SAR"),
            listOf(R.id.tvTotalCarts, R.id.tvShippingValue, R.id.tvCouponDiscount, R.id.tvTotal).map { payments.text(it) })
        payments.row(R.id.rvPaymentMethods, 0).performClick()
        tap("Yes")
        assertTrue(next(payments) is HomeActivity)
        assertTrue(ShadowToast.showedToast("Your order was placed successfully"))
        assertEquals(listOf("Cash on delivery"), ordersPlaced())
        // Placing the order left the cart empty.
        assertEquals(0, get { shopping.getCart() }.carts.size)
    }

    @Test
    fun methodsThatFailToLoadShowTheErrorView() {
        // Only the first methods request fails, which is enough to show the error view.
        shop.failNext("GET payment-methods", 1)
        val payments = payments("")
        waitUntil { payments.findViewById<View>(R.id.viewStatus).isShown }
        assertEquals(payments.getString(R.string.there_error), payments.text(R.id.tvStatusText))
    }

    @Test
    fun totalsWithoutACoupon() {
        val payments = payments("")
        // 100 + 10 with nothing off makes 110.00.
        waitUntil { payments.text(R.id.tvTotal) == "110.00 SAR" }
        assertEquals("None", payments.text(R.id.tvCouponDiscount))
    }

    @Test
    fun anOrderPaidOnTheWebPageOpensHome() {
        val payments = payOnline(paid = true)
        assertEquals("Your order was placed successfully", toast())
        assertTrue(next(payments) is HomeActivity)
        assertEquals(listOf("Card (online)"), ordersPlaced())
    }

    @Test
    fun anOrderLeftUnpaidStaysOnTheMethods() {
        val payments = payOnline(paid = false)
        assertEquals("The order was not completed", toast())
        // Unpaid: nothing is started and the methods screen stays open.
        assertNull(shadowOf(payments).nextStartedActivity)
        assertTrue(!payments.isFinishing)
    }
}
