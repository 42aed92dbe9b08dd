/*
 * Checks the category screens against the test server's data. The first test pages the category
 * list to its end, then opens a category with subcategories and one without. The second test makes
 * category requests fail and checks that later scrolls still load every page. Each test runs as a
 * visitor.
 */
package com.fenraria.royalcats.shop

import com.fenraria.royalcats.R
import com.fenraria.royalcats.features.categories.CategoriesActivity
import com.fenraria.royalcats.features.categories.CategoriesAdapter
import com.fenraria.royalcats.features.products.ProductsListActivity
import com.fenraria.royalcats.features.subCategories.SubCategoriesActivity
import org.junit.Assert.assertEquals
import org.junit.Test

/** Job 10: categories and subcategories. */
class CategoriesTest : ShopTest() {
    @Test
    fun pagesLoadUpToTheLastAndACategoryOpensItsSubcategoriesOrProducts() {
        visitor()
        val categories = launch(CategoriesActivity::class.java)
        val rv = categories.list(R.id.rvCategory)
        // The scroll is repeated inside the wait so each loaded page can ask for the next one.
        // Null entries in the adapter's list are not counted, so only real categories reach five.
        waitUntil { rv.scrollToPosition(rv.count() - 1); (rv.adapter as? CategoriesAdapter)?.list?.count { it != null } == 5 } // 4 a page
        // Scrolling to the top and back down, idling after each scroll, shows that no sixth row is
        // requested once all five are loaded.
        rv.scrollToPosition(0); idle(); rv.scrollToPosition(4); idle()
        assertEquals(5, rv.count())
        assertEquals("Grooming", rv.row(4).label(R.id.tvCategoryName))

        rv.row(0).performClick() // Food
        val subs = next(categories) as SubCategoriesActivity
        val subList = subs.list(R.id.rvSubCategory)
        waitUntil { subList.count() == 2 }
        assertEquals("Wet food", subList.row(1).label(R.id.tvCategoryName))
        subList.row(1).performClick()
        val wet = next(subs) as ProductsListActivity
        waitUntil { wet.names() == listOf("Wet food pouches") }

        // The categories activity is still reachable, so its own row 3 is clicked here rather than
        // going back through the subcategory screens.
        rv.row(3).performClick() // Litter: no subcategories
        val litter = next(categories) as ProductsListActivity
        waitUntil { litter.names() == listOf("Clumping litter 10 L") }
    }

    @Test
    fun aPageThatFailedLoadsOnALaterScroll() {
        visitor()
        // With failures queued for the categories request, the shared helper expects the list to
        // still reach five rows.
        shop.failNext("GET categories", 2)
        pagesOnAfterAFailure(5) { launch(CategoriesActivity::class.java).list(R.id.rvCategory) }
    }
}
