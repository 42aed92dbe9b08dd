/*
 * Waits half a second and searches products with the query, then on the main scope shows the
 * results in the search list or hides it, and finally hands the result to controlLoadingResponse.
 */
package com.fenraria.royalcats.features.home

import androidx.recyclerview.widget.RecyclerView
import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.useCases.products.ProductsUseCaseImpl
import com.fenraria.entities.SearchResultModel
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.extentions.controlLoadingResponse
import com.fenraria.royalcats.core.extentions.gone
import com.fenraria.royalcats.core.extentions.visible
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

suspend fun HomeActivity.searchProducts(query: String) {
    // delay is cancellable, so cancelling this coroutine within 500 ms stops the search from
    // running.
    delay(500)
    val response = ProductsUseCaseImpl().search(query)
    scopeMain.launch {
        when (response) {
            is Results.Success -> {
                val products = mutableListOf<SearchResultModel>()
                // A null value counts as no results, so the list is hidden.
                response.value?.let { products.addAll(it) }
                if (products.isNotEmpty()) {
                    findViewById<RecyclerView>(R.id.rvSearchResult).visible()
                    findViewById<RecyclerView>(R.id.rvSearchResult).adapter =
                        SearchResultAdapter(products, this@searchProducts)
                } else
                    findViewById<RecyclerView>(R.id.rvSearchResult).gone()
            }
        }
        controlLoadingResponse(response)
    }
}
