/*
 * Checks the wish list. Five favourites are added through the domain, and the first favourites
 * requests fail. The list must still page to all five, remove one on its heart tap, and open a
 * product's details on a row click.
 */
package com.fenraria.royalcats.shop

import com.fenraria.royalcats.R
import com.fenraria.royalcats.features.wishes.WishesActivity
import org.junit.Assert.assertEquals
import org.junit.Test

/** Job 14: the wish list. */
class WishesTest : ShopTest() {
    @Test
    fun favouritesPageToTheLastAndOneIsRemoved() {
        newUser()
        (1..5).forEach { id -> ok<Any> { toggleFavourites(id) } }
        shop.failNext("GET my-favorites", 2)
        lateinit var wishes: WishesActivity
        pagesOnAfterAFailure(5) { launch(WishesActivity::class.java).also { wishes = it }.list(R.id.rvWishes) }
        val rv = wishes.list(R.id.rvWishes)
        // Favourites come in pages of four, so the fifth loads only after the scroll to the end.
        waitUntil { rv.scrollToPosition(rv.count() - 1); wishes.names(R.id.rvWishes)?.size == 5 } // pages of 4
        assertEquals("Dry food", rv.row(0).label(R.id.tvInfo))
        rv.row(0).tap(R.id.viewFav)
        waitUntil { rv.count() == 4 }
        assertEquals(listOf("Wet food pouches", "Jingle ball", "Scratching post", "Leather collar"), wishes.names(R.id.rvWishes))
        // The removal reaches the server, which then holds only ids 2 to 5.
        assertEquals(listOf(2, 3, 4, 5), wishes())
        rv.row(0).performClick()
        // Row 0 is now product 2, and its id is passed under Product_id.
        assertEquals(2, next(wishes).intent.getIntExtra("Product_id", -1))
    }
}
