/*
 * Types into the home search field and checks the live results list. Matching categories are
 * listed before matching products, and each row labels where it came from. Clicking a row opens
 * the products screen for that category or product and hides the results. The IME search action
 * instead opens the list searched by name and clears the field.
 */
package com.fenraria.royalcats.shop

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.fenraria.royalcats.R
import com.fenraria.royalcats.features.home.HomeActivity
import com.fenraria.royalcats.features.home.SearchResultAdapter
import com.fenraria.royalcats.features.products.ProductsListActivity
import org.junit.Assert.assertEquals
import org.junit.Test

/** Job 9: the home search. */
class HomeSearchTest : ShopTest() {
    @Test
    fun liveResultsOpenProductsByCategoryOrNameAndImeSearchesByName() {
        visitor()
        val home = launch(HomeActivity::class.java)
        val results = home.list(R.id.rvSearchResult)
        home.type(R.id.etSearch, "food")
        waitUntil { results.visibility == View.VISIBLE }
        // Comparing type:name pairs checks the order and the kind of each result together: "food"
        // matches three categories, then two products.
        assertEquals(listOf("category:Food", "category:Dry food", "category:Wet food", "product:Dry food 2 kg", "product:Wet food pouches"),
            (results.adapter as SearchResultAdapter).list.map { "${it.type}:${it.name}" })
        // Row 2 is a category and row 4 is a product, so each label string is checked once.
        assertEquals(home.getString(R.string.from_category), results.row(2).label(R.id.tvItemCategory))
        assertEquals(home.getString(R.string.from_products), results.row(4).label(R.id.tvItemCategory))
        results.row(2).performClick()
        val byCategory = next(home) as ProductsListActivity
        waitUntil { byCategory.names() == listOf("Wet food pouches") }
        // Once a result has been opened, the results list is gone rather than merely invisible.
        assertEquals(View.GONE, results.visibility)

        home.type(R.id.etSearch, "jingle")
        waitUntil { results.visibility == View.VISIBLE }
        results.row(0).performClick()
        val byProduct = next(home) as ProductsListActivity
        waitUntil { byProduct.names() == listOf("Jingle ball") }

        home.type(R.id.etSearch, "coll")
        home.findViewById<EditText>(R.id.etSearch).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val byName = next(home) as ProductsListActivity
        waitUntil { byName.names() == listOf("Leather collar") }
        assertEquals("", home.text(R.id.etSearch))
    }
}
