/*
 * Checks the products list screen. A member pages to the end, switches to the lineal layout, adds
 * to the cart and searches by name, and a list whose page request failed still pages on. Sort
 * options and visitor favourites are checked through the options sheet, and filters chosen in
 * FilterActivity narrow the list until reset. FilterActivity is launched by hand from the intent
 * the list asked for, and its result code is then fed back to the list.
 */
package com.fenraria.royalcats.shop

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.components.product.ProductAdapter
import com.fenraria.royalcats.core.components.product.ProductLinealVh
import com.fenraria.royalcats.core.customViews.modalBottomSheet.ModalBottomSheetDialogFragment
import com.fenraria.royalcats.features.filter.FilterActivity
import com.fenraria.royalcats.features.products.ProductsListActivity
import com.google.android.material.slider.RangeSlider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Job 11: the products list, its sort sheet and FilterActivity. */
class ProductsListTest : ShopTest() {
    /**
     * The list counts as loaded once the adapter holds at least one named product.
     */
    private fun products(intent: Intent? = null) =
        launch(ProductsListActivity::class.java, intent).also { p -> waitUntil { (p.names()?.size ?: 0) > 0 } }

    @Test
    fun memberPagesToTheLastPageSwitchesToLinealAddsToCartAndSearches() {
        newUser()
        val screen = products()
        val rv = screen.list(R.id.rvProducts)
        // The count label shows the server's total of 8, not the 4 rows of the first page.
        assertEquals("8 ${screen.getString(R.string.product)}", screen.text(R.id.tvProductCount))
        // Eight products come in two pages of four, so the repeated scroll-to-last loads the
        // second page.
        waitUntil { rv.scrollToPosition(rv.count() - 1); rv.count() == 8 } // two pages of 4
        rv.scrollToPosition(0); idle(); rv.scrollToPosition(7); idle()
        assertEquals(8, rv.count()) // the last page asks for no more

        screen.click(R.id.ivLineal)
        // After the layout switch, rows are bound by ProductLinealVh.
        assertTrue(rv.getChildViewHolder(rv.row(0)) is ProductLinealVh)
        val product = (rv.adapter as ProductAdapter).list[0]!!
        rv.row(0).tap(R.id.viewAddToCart)
        waitUntil { rv.row(0).icon(R.id.ivCart) == R.drawable.ic_cart_on }
        assertEquals(listOf(product.productTypeId to 1), cart())

        shadowOf(screen).clickMenuItem(R.id.action_search)
        screen.type(R.id.tvProductSearch, "scratch")
        screen.findViewById<EditText>(R.id.tvProductSearch).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { screen.names() == listOf("Scratching post") }
        screen.click(R.id.ivCloseSearch)
        // Closing search brings back the unsearched list's first page of four.
        waitUntil { screen.names()?.size == 4 }
    }

    @Test
    fun aPageThatFailedLoadsOnALaterScroll() {
        visitor()
        shop.failNext("GET all-products", 2)
        // With failures queued for the products request, the shared helper expects the list to
        // still reach all eight rows.
        pagesOnAfterAFailure(8) { launch(ProductsListActivity::class.java).list(R.id.rvProducts) }
    }

    @Test
    fun aGridOrLinealRowReusedForAProductWithoutDiscountStrikesNoPrice() {
        visitor()
        val screen = products()
        val rv = screen.list(R.id.rvProducts)
        val shown = (rv.adapter as ProductAdapter).list
        val discounted = shown.indexOfFirst { it!!.hasDiscount }
        val plain = shown.indexOfFirst { !it!!.hasDiscount }
        rv.reboundRowStrikesNoPrice(discounted, plain)
        screen.click(R.id.ivLineal)
        // The same two indices are checked again in the lineal layout, because each layout binds
        // its prices with its own view holder.
        rv.reboundRowStrikesNoPrice(discounted, plain)
    }

    private fun ProductsListActivity.sortBy(title: Int) {
        click(R.id.viewSort)
        idle()
        // The sort sheet is found by its fragment tag "options". Its second child holds one
        // TextView per sort key, matched by title.
        val sheet = supportFragmentManager.findFragmentByTag("options") as ModalBottomSheetDialogFragment
        val options = (sheet.requireView() as ViewGroup).getChildAt(1) as ViewGroup
        (0 until options.childCount).map { options.getChildAt(it) as TextView }.first { it.text == getString(title) }.performClick()
    }

    @Test
    fun sortKeysOrderTheListAndVisitorsGetTheLoginSnackbar() {
        visitor()
        val screen = products(Intent().putExtra("typeOdListProduct", "best_seller_products"))
        val post = "Scratching post"; val food = "Dry food 2 kg"; val bed = "Cosy bed"; val brush = "Grooming brush"
        // Each sort key maps to the order of the four best sellers expected after choosing it.
        mapOf(R.string.sort_lowest_price to listOf(brush, food, post, bed), R.string.sort_highest_price to listOf(bed, post, food, brush),
            R.string.sort_new_arrived to listOf(brush, bed, post, food), R.string.sort_highest_rate to listOf(post, food, bed, brush)
        ).forEach { (title, order) ->
            screen.sortBy(title)
            waitUntil { screen.names() == order }
        }
        screen.list(R.id.rvProducts).row(0).tap(R.id.viewFav)
        waitUntil { screen.snackbar() != null }
        assertEquals(screen.getString(R.string.please_login_first), screen.snackbar()!!.text.toString())
    }

    private fun filter(screen: Activity, change: FilterActivity.() -> Unit) {
        screen.click(R.id.fabFilter)
        // Robolectric records the started-for-result request without launching it, so
        // FilterActivity is launched here from the same intent.
        val request = shadowOf(screen).nextStartedActivityForResult
        val filter = launch(FilterActivity::class.java, request.intent)
        // The filter is ready once all three attribute groups are listed.
        waitUntil { filter.list(R.id.rvFilter).count() == 3 } // colour, size, flavour
        filter.change()
        filter.click(R.id.btnConfirm)
        assertTrue(filter.isFinishing)
        // The filter's result code is handed back to the list with null data, so whatever narrows
        // the list cannot rely on result extras.
        shadowOf(screen).receiveResult(request.intent, shadowOf(filter).resultCode, null)
    }

    @Test
    fun filterKeysReachTheServerAndResetClearsThem() {
        visitor()
        val screen = products()
        filter(screen) {
            val groups = list(R.id.rvFilter)
            groups.row(0).tap(R.id.viewHeader)
            waitUntil { groups.row(0).findViewById<View>(R.id.rvAttribute).isShown }
            groups.row(0).findViewById<RecyclerView>(R.id.rvAttribute).row(1).findViewById<CheckBox>(R.id.cbAttribute).performClick() // blue
            // Setting the slider's values directly stands for dragging both thumbs to 30 and 40.
            findViewById<RangeSlider>(R.id.rangeSlider).values = listOf(30f, 40f)
        }
        waitUntil { screen.names() == listOf("Leather collar") } // blue and priced 30 to 40
        filter(screen) {
            // A second visit to the filter still shows the minimum price from the first.
            assertEquals("30.0", text(R.id.tvMinPrice))
            shadowOf(this).clickMenuItem(R.id.action_reset)
        }
        // After reset the count returns to all 8 products.
        waitUntil { screen.text(R.id.tvProductCount) == "8 ${screen.getString(R.string.product)}" }
    }
}
