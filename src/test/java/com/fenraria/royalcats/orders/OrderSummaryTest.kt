/*
 * Checks the order summary against known prices: the lines and default address shown, each
 * coupon's answer and how it moves the totals, and the address and coupon handed to the payment
 * screen. It also covers an address picked from the list coming back by activity result, and the
 * error view when no address exists.
 */
package com.fenraria.royalcats.orders

import android.app.Activity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.fenraria.royalcats.R
import com.fenraria.royalcats.features.addresses.AddressListActivity
import com.fenraria.royalcats.features.orderSummary.OrderSummaryActivity
import com.fenraria.royalcats.features.paymentMethods.PaymentMethodsActivity
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Job 17: the order summary, its coupon and totals, and the address picked for the order. */
class OrderSummaryTest : ShopperTest() {
    /**
     * Clears the helper text first so the wait ends only on the answer to this code, then submits
     * with the Done action and returns the text shown.
     */
    private fun Activity.coupon(code: String): String {
        val helper = findViewById<TextInputLayout>(R.id.tilCoupon)
        helper.helperText = null
        type(R.id.tieCoupon, code)
        findViewById<EditText>(R.id.tieCoupon).onEditorAction(EditorInfo.IME_ACTION_DONE)
        waitUntil { helper.helperText != null }
        return helper.helperText.toString()
    }

    /**
     * Cart, shipping, coupon discount and total, in that order.
     */
    private fun Activity.totals() = listOf(R.id.tvTotalCart, R.id.tvShippingValue, R.id.tvCouponDiscount, R.id.tvTotal).map { text(it) }

    @Test
    fun addressLinesCouponsAndTotalsThenPayment() {
        newUser()
        fill(101 to 2, 105 to 1)
        addAddress()
        val summary = launch(OrderSummaryActivity::class.java)
        val line = summary.row(R.id.rvOrderContent, 1)
        assertEquals("Jingle ball", line.text(R.id.tvMTitle))
        assertEquals("Olaya Street", summary.text(R.id.tvAddressTitle))
        // A 100.0 cart plus 10.0 shipping makes 110.00; with no coupon the discount reads None.
        assertEquals(listOf("100.0 SAR", "10.0  SAR", "None", "110.00  SAR"), summary.totals())

        assertEquals("This coupon is not valid", summary.coupon("WRONG"))
        assertEquals(listOf("100.0 SAR", "10.0  SAR", "None", "110.00  SAR"), summary.totals())
        assertEquals("Coupon applied", summary.coupon("SAVE10"))
        // SAVE10 takes 10.00 off: 110 − 10 = 100.00.
        assertEquals(listOf("100.0 SAR", "10.0  SAR", "10.00  SAR", "100.00  SAR"), summary.totals())
        assertEquals("This coupon has expired", summary.coupon("OLD20"))
        // A refused code drops the earlier discount back to None instead of keeping SAVE10's.
        assertEquals(listOf("100.0 SAR", "10.0  SAR", "None", "110.00  SAR"), summary.totals())
        // SAVE10 is typed again but not submitted, yet the payment screen still gets it as its
        // coupon.
        summary.type(R.id.tieCoupon, "SAVE10")

        summary.click(R.id.btnConfirm)
        val payment = next(summary)
        assertTrue(payment is PaymentMethodsActivity)
        val addressId = get { shopping.getMyAddress(1) }.data[0].id
        assertEquals(addressId to "SAVE10", payment.intent.getIntExtra("address", -1) to payment.intent.getStringExtra("coupon"))
    }

    @Test
    fun anAddressPickedFromTheListComesBackForTheOrder() {
        newUser()
        fill(115 to 1)
        addAddress()
        // Region 3 is the south, whose shipping is 20.0.
        addAddress(region = 3, street = "Tahlia Street")
        val summary = launch(OrderSummaryActivity::class.java)
        waitUntil { summary.text(R.id.tvAddressTitle) == "Olaya Street" }
        summary.click(R.id.tvChangeAddress)
        val list = next(summary)
        assertTrue(list is AddressListActivity)
        list.row(R.id.rvAddress, 1, 2).performClick()
        assertTrue(list.isFinishing)
        // The list's result is delivered to the summary by hand through its shadow.
        shadowOf(summary).receiveResult(list.intent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        assertEquals("Tahlia Street", summary.text(R.id.tvAddressTitle))
        assertEquals("South ,  Riyadh , Tahlia Street , 7", summary.text(R.id.tvFullAddree))
        waitUntil { summary.text(R.id.tvShippingValue) == "20.0  SAR" } // the south's shipping
        // Product 115 at 40.0 plus 20.0 south shipping makes 60.00.
        assertEquals(listOf("40.0 SAR", "20.0  SAR", "None", "60.00  SAR"), summary.totals())
    }

    @Test
    fun withoutAnAddressTheSummaryShowsItsErrorView() {
        newUser()
        fill(115 to 1)
        val summary = launch(OrderSummaryActivity::class.java)
        // With no address the summary shows the generic error text.
        waitUntil { summary.findViewById<View>(R.id.viewStatus).isShown }
        assertEquals(summary.getString(R.string.there_error), summary.text(R.id.tvStatusText))
    }
}
