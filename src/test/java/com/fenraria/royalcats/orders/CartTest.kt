/*
 * Checks the cart screen against the server's cart: line texts, count buttons, deleting lines and
 * the total. It also checks where Confirm leads, with and without a saved address. fill seeds
 * lines as product id to count, and counts reads the server's counts back, so each UI step is
 * checked at both ends.
 */
package com.fenraria.royalcats.orders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.royalcats.R
import com.fenraria.royalcats.features.addresses.create.CreateAddressActivity
import com.fenraria.royalcats.features.cart.CartActivity
import com.fenraria.royalcats.features.orderSummary.OrderSummaryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** Job 15: the cart. */
class CartTest : ShopperTest() {
    private fun counts() = get { shopping.getCart() }.carts.map { it.count }

    @Test
    fun linesCountsDeleteAndTotal() {
        newUser()
        // Product 101 at 45.0 twice plus 105 once at 10.0 make the 100.0 total. One more 101 gives
        // 145.0, and deleting the 105 line leaves 90.0.
        fill(101 to 2, 105 to 1)
        val cart = launch(CartActivity::class.java)
        val first = cart.row(R.id.rvCart, 0, 2)
        assertEquals("Dry food 2 kg", first.text(R.id.tvProductName))
        assertEquals("45.0 SAR", first.text(R.id.tvPrice))
        assertEquals("100.0 SAR", cart.text(R.id.tvToalPrice))
        first.findViewById<View>(R.id.tvIncreaseCount).performClick()
        waitUntil { cart.text(R.id.tvToalPrice) == "145.0 SAR" }
        assertEquals("3", cart.row(R.id.rvCart, 0).text(R.id.tvCurrentCount))
        cart.row(R.id.rvCart, 0).findViewById<View>(R.id.tvDecreaseCount).performClick()
        waitUntil { cart.text(R.id.tvToalPrice) == "100.0 SAR" }
        cart.row(R.id.rvCart, 1).findViewById<View>(R.id.ivDelete).performClick()
        waitUntil { cart.findViewById<RecyclerView>(R.id.rvCart).adapter!!.itemCount == 1 }
        assertEquals("90.0 SAR", cart.text(R.id.tvToalPrice))
        assertEquals(listOf(2), counts())
    }

    @Test
    fun countStopsAtOneAndTheLastDeleteEmptiesTheCartAndLeaves() {
        newUser()
        fill(105 to 1)
        val cart = launch(CartActivity::class.java)
        cart.row(R.id.rvCart, 0).findViewById<View>(R.id.tvDecreaseCount).performClick()
        // Runs pending work once. Decreasing at one shows no toast and leaves the count at 1, both
        // on screen and on the server.
        waitUntil { true }
        assertEquals(null, ShadowToast.getLatestToast())
        assertEquals("1", cart.row(R.id.rvCart, 0).text(R.id.tvCurrentCount))
        assertEquals(listOf(1), counts())
        cart.row(R.id.rvCart, 0).findViewById<View>(R.id.ivDelete).performClick()
        // Deleting the last line empties the server's cart and closes the screen.
        waitUntil { cart.isFinishing }
        assertEquals(emptyList<Int>(), counts())
    }

    @Test
    fun confirmOpensCreateAddressWithoutAnAddressElseTheSummary() {
        newUser()
        fill(105 to 1)
        val cart = launch(CartActivity::class.java)
        cart.row(R.id.rvCart, 0)
        cart.click(R.id.btnConfirm)
        val create = next(cart)
        // With no saved address, Confirm opens the create screen marked isFromCart.
        assertTrue(create is CreateAddressActivity && create.intent.getBooleanExtra("isFromCart", false))
        create.click(R.id.tieArea)
        tap("North")
        listOf(R.id.tieCity to "Jeddah", R.id.tieStreet to "Corniche Road", R.id.tieBuilding to "3", R.id.tieCountryCode to "+966", R.id.tiePhone to phone)
            .forEach { create.type(it.first, it.second) }
        create.click(R.id.btnOKing)
        val summary = next(create)
        // Saving from the cart goes on to the summary and closes the create screen.
        assertTrue(summary is OrderSummaryActivity && create.isFinishing)
        waitUntil { summary.text(R.id.tvAddressTitle) == "Corniche Road" }
        // Now that an address exists, Confirm goes straight to the summary.
        cart.click(R.id.btnConfirm)
        assertTrue(next(cart) is OrderSummaryActivity)
    }
}
