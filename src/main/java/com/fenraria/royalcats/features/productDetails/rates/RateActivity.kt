/*
 * Loads the ratings for one product and lists them with RatesAdapter. onCreate reads the product
 * id from the intent and then calls init. init makes the request inside scopeIO and uses scopeMain
 * for every view change: controlViews before the call, then the list setup and
 * controlViewsResponse after the result arrives.
 */
package com.fenraria.royalcats.features.productDetails.rates

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.useCases.products.ProductsUseCaseImpl
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.base.BaseActivity
import com.fenraria.royalcats.core.extentions.controlViews
import com.fenraria.royalcats.core.extentions.controlViewsResponse
import com.fenraria.royalcats.core.extentions.setToolbar

import kotlinx.coroutines.launch

class RateActivity : BaseActivity() {
    override fun layoutResource(): Int =R.layout.activity_rate
    /**
     * Stays -1 when the intent has no "Product_id" extra, and that value is then passed to
     * getProductRates.
     */
    private var productId = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(getString(R.string.the_rating))
        productId = intent.getIntExtra("Product_id", -1)
        init()
    }

    fun init(){
        scopeIO.launch {
            scopeMain.launch {
                controlViews()
            }
            val repos = ProductsUseCaseImpl()
            val response =repos.getProductRates(productId)
            scopeMain.launch {
                if (response is Results.Success){
                    findViewById<RecyclerView>(R.id.rvRates).layoutManager = LinearLayoutManager(this@RateActivity)
                    // A null value sets a null adapter and leaves the list empty; a non-Success
                    // result skips this block, so only controlViewsResponse runs.
                    findViewById<RecyclerView>(R.id.rvRates).adapter =response.value?.let { RatesAdapter(it) }
                }
                controlViewsResponse(response)
            }
        }
    }
}
