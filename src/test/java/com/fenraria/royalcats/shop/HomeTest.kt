/*
 * Checks the home screen for a member and for a visitor. For a member, the add-to-cart and
 * favourite icons, the server-side cart and wishes, and the cart badge are checked after each tap,
 * and a refresh reloads the badge after the cart changes outside the screen. For a visitor,
 * add-to-cart shows a login snackbar, and each entry point starts its screen with the right
 * extras. The intents are read without being launched.
 */
package com.fenraria.royalcats.shop

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.fenraria.royalcats.R
import com.fenraria.royalcats.features.home.HomeActivity
import com.fenraria.royalcats.features.home.ProductHomeAdapter
import com.fenraria.royalcats.features.login.LoginActivity
import com.fenraria.royalcats.features.productDetails.ProductDetailsActivity
import com.fenraria.royalcats.features.products.ProductsListActivity
import com.fenraria.royalcats.features.subCategories.SubCategoriesActivity
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job 8: home. */
class HomeTest : ShopTest() {
    /**
     * Home counts as ready once the offers list has rows. The tests below read the other lists
     * only after that.
     */
    private fun home() = launch(HomeActivity::class.java).also { h -> waitUntil { h.list(R.id.rvOffers).count() > 0 } }

    @Test
    fun memberRowsFollowTheCartAndTheBadge() {
        newUser()
        val home = home()
        val nav = home.findViewById<NavigationView>(R.id.nav_view)
        assertEquals("Shop tester", nav.getHeaderView(0).label(R.id.tvHeaderUserName))
        assertNull(nav.menu.findItem(R.id.nav_login))
        // latest, best sellers, offers: a product each (Jingle ball, Scratching post, Grooming brush)
        listOf(R.id.rvLatestProduct to 1, R.id.rvBestSell to 1, R.id.rvOffers to 2).forEachIndexed { n, (id, i) ->
            val rv = home.list(id)
            // The product is read before the tap so its type id can be looked up in the cart
            // afterwards.
            val product = (rv.adapter as ProductHomeAdapter).list[i]
            rv.row(i).tap(R.id.viewAddToCart)
            waitUntil { rv.row(i).icon(R.id.ivCart) == R.drawable.ic_cart_on }
            assertTrue(product.productTypeId to 1 in cart())
            // Each tap adds a new cart line, so after tap n+1 the badge shows n+1.
            assertEquals("${n + 1}", home.text(R.id.tvCartCount))
        }
        // a second tap takes it out again
        val latest = home.list(R.id.rvLatestProduct)
        latest.row(1).tap(R.id.viewAddToCart)
        waitUntil { latest.row(1).icon(R.id.ivCart) == R.drawable.ic_cart_off }
        // After the latest product is taken out, the two other lines remain, each with a count of
        // 1.
        assertEquals(listOf(107 to 1, 116 to 1), cart())
        assertEquals("2", home.text(R.id.tvCartCount))
        latest.row(0).tap(R.id.viewFav)
        // The wait covers both the icon and the server's wish list, since the two can update at
        // different times.
        waitUntil { latest.row(0).icon(R.id.ivFav) == R.drawable.ic_fav_on && wishes() == listOf(1) }
    }

    @Test
    fun aRowReusedForAProductWithoutDiscountStrikesNoPrice() {
        visitor()
        val rv = home().list(R.id.rvLatestProduct)
        val shown = (rv.adapter as ProductHomeAdapter).list
        // Passes the first discounted product and the first product without a discount, so one row
        // is bound to each in turn.
        rv.reboundRowStrikesNoPrice(shown.indexOfFirst { it.hasDiscount }, shown.indexOfFirst { !it.hasDiscount })
    }

    @Test
    fun badgeShowsPlusNineAboveNineAndRefreshReloads() {
        newUser()
        // Nine lines are added through the domain before home is launched, so the badge starts at
        // 9 without any taps.
        listOf(101, 102, 103, 105, 106, 107, 108, 109, 110).forEach { t -> ok<Any> { addToCartWithOption(t, 1, emptyList()) } }
        val home = home()
        assertEquals("9", home.text(R.id.tvCartCount))
        ok { addToCartWithOption(111, 1, emptyList()) }
        // SwipeRefreshLayout keeps its listener in the private field mListener. Reflection reads
        // it so onRefresh can run without a swipe gesture.
        val refresh = home.findViewById<SwipeRefreshLayout>(R.id.strHome)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The tenth line was added after launch, so only the refresh brings the badge to "10".
        waitUntil { home.text(R.id.tvCartCount) == "10" }
        home.list(R.id.rvLatestProduct).row(3).tap(R.id.viewAddToCart) // the litter
        // With eleven lines the badge shows "+9" rather than the count.
        waitUntil { home.text(R.id.tvCartCount) == "+9" }
        assertEquals(11, cart().size)
    }

    @Test
    fun visitorGetsTheLoginSnackbarAndEveryEntryOpensItsScreen() {
        visitor()
        val home = home()
        val nav = home.findViewById<NavigationView>(R.id.nav_view)
        assertNotNull(nav.menu.findItem(R.id.nav_login))
        assertEquals(home.getString(R.string.welcome), nav.getHeaderView(0).label(R.id.tvHeaderUserName))
        home.list(R.id.rvBestSell).row(0).tap(R.id.viewAddToCart)
        // A visitor's add-to-cart does not reach the cart: it shows the snackbar, whose action
        // opens login.
        waitUntil { home.snackbar() != null }
        assertEquals(home.getString(R.string.please_login_first), home.snackbar()!!.text.toString())
        home.window.decorView.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        assertTrue(next(home) is LoginActivity)
        // The row's inCart stays 0 after the visitor's tap.
        assertEquals(0, (home.list(R.id.rvBestSell).adapter as ProductHomeAdapter).list[0].inCart)

        // A ViewPager2 holds its pages in an internal RecyclerView, its first child, which is how
        // a slide row is reached and clicked.
        val slides = home.findViewById<ViewPager2>(R.id.vpSlider).getChildAt(0) as RecyclerView
        slides.row(0).performClick()
        // started() takes the next intent the app started, so each click below is checked against
        // its own intent in turn.
        assertEquals(1, started().getIntExtra("Product_id", -1))
        home.list(R.id.rvCategory).row(0).performClick() // Food has subcategories
        started().let { assertEquals(SubCategoriesActivity::class.java.name, it.component!!.className); assertEquals(1, it.getIntExtra("category_id", -1)) }
        home.list(R.id.rvCategory).row(3).performClick() // Litter has none
        // A category without subcategories passes its id, 4 here, under the extra named
        // prod_category_NAME.
        assertEquals(4, started().getIntExtra("prod_category_NAME", -1))
        home.click(R.id.viewBestSell)
        assertEquals("best_seller_products", started().getStringExtra("typeOdListProduct"))
        home.list(R.id.rvOffers).row(0).performClick()
        started().let { assertEquals(ProductDetailsActivity::class.java.name, it.component!!.className); assertEquals(1, it.getIntExtra("Product_id", -1)) }
        nav.menu.performIdentifierAction(R.id.nav_offers, 0)
        assertEquals(ProductsListActivity::class.java.name, started().component!!.className)
    }
}
