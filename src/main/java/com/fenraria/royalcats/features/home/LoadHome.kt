/*
 * Runs controlViews on the main scope, fetches home data in the caller's coroutine, then on the
 * main scope builds the home screen on success and passes every result to controlViewsResponse.
 */
package com.fenraria.royalcats.features.home

import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.useCases.products.ProductsUseCaseImpl
import com.fenraria.royalcats.core.extentions.controlViews
import com.fenraria.royalcats.core.extentions.controlViewsResponse
import kotlinx.coroutines.launch

suspend fun HomeActivity.loadHome() {
    scopeMain.launch {
        controlViews()
    }
    val response = ProductsUseCaseImpl().getHome()
    scopeMain.launch {
        when (response) {
            is Results.Success -> { initHome(response.value!!) }
        }
        controlViewsResponse(response)
    }
}
