/*
 * Shows a product filter screen for one category and saves what the user picks. init fetches
 * filter options on scopeIO, then switches to scopeMain to update the views. updateUi fills the
 * option list and the price slider, and a previously saved filter wins over the server values. The
 * confirm button saves the adapter's list and the slider values through ProductsUseCaseImpl, sets
 * RESULT_OK and finishes. The reset menu item calls resetAllOptions on the adapter and moves the
 * slider thumbs back to its bounds.
 */
package com.fenraria.royalcats.features.filter

import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.useCases.products.ProductsUseCaseImpl
import com.fenraria.entities.CurrentFilterModel
import com.fenraria.entities.FilterModel
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.base.BaseActivity
import com.fenraria.royalcats.core.extentions.controlViews
import com.fenraria.royalcats.core.extentions.controlViewsResponse
import com.fenraria.royalcats.core.extentions.gone
import com.fenraria.royalcats.core.extentions.setToolbar
import com.fenraria.royalcats.core.extentions.visible

import kotlinx.android.synthetic.main.activity_filter.*
import kotlinx.coroutines.launch

import timber.log.Timber

class FilterActivity : BaseActivity() {

    private var categoryId = 3


    override fun layoutResource() = R.layout.activity_filter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The intent extra replaces the initial value of 3, and a missing extra yields 0.
        categoryId = intent.getIntExtra("category_id", 0)
        setToolbar(getString(R.string.filter))
        init()
        clickers()
        // Retrying repeats the whole request and view update.
        btnTryAgain?.setOnClickListener {
            init()
        }
    }

    private fun init() {
        scopeIO.launch {
            // Sets the loading view state on the main scope before the request runs on IO.
            scopeMain.launch {
                controlViews()
            }
            val productsUseCaseImpl = ProductsUseCaseImpl()
            val responseValue = productsUseCaseImpl.getFilter(categoryId)

            // View work happens only on the main scope. Only a Success result reaches updateUi,
            // but every result goes to controlViewsResponse.
            scopeMain.launch {
                if (responseValue is Results.Success) {
                    updateUi(responseValue.value)
                }
                controlViewsResponse(responseValue)
            }
        }
    }


    fun updateUi(filterModel: FilterModel?) {
        if (filterModel != null) {
            // A previously saved filter takes precedence over the server defaults
            val savedFilter = ProductsUseCaseImpl().loadFilter()
            // The list shows either the server's allFilters or the saved list, never both.
            if (savedFilter == null) {
                rvFilter.layoutManager = LinearLayoutManager(this)
                val adapter = FilterAdapter(filterModel.allFilters)
                rvFilter.adapter = adapter
            } else {
                rvFilter.layoutManager = LinearLayoutManager(this)
                val adapter = FilterAdapter(savedFilter.list)
                rvFilter.adapter = adapter
            }
            val priceRange = filterModel.filterPrices

            if (priceRange == null) {
                viewFilterPrice.gone()
            } else {
                val selectedValues = mutableListOf<Float>()
                // Entries 0 and 1 of the saved range become min and max, so a saved range needs at
                // least two values.
                if (savedFilter != null) {
                    selectedValues.addAll(savedFilter.range)
                    tvMinPrice.text =
                        savedFilter.range.get(0).toFloat().toString()
                    tvMaxPrice.text = savedFilter.range.get(1).toFloat().toString()
                } else {
                    tvMinPrice.text = priceRange.from.toString()
                    tvMaxPrice.text = priceRange.to.toString()
                    selectedValues.add(priceRange.from)
                    selectedValues.add(priceRange.to)
                }
                rangeSlider.values = selectedValues
                // The slider's step size and bounds always come from the server price range, even
                // when the thumbs come from a saved filter.
                rangeSlider.stepSize = priceRange.range
                viewFilterPrice.visible()
                rangeSlider.valueFrom = priceRange.from
                rangeSlider.valueTo = priceRange.to
                rangeSlider.addOnChangeListener { slider, value, fromUser ->
                    Timber.e("== > " + slider.values)
                    tvMinPrice.text = slider.values[0].toFloat().toString()
                    tvMaxPrice.text = slider.values[1].toFloat().toString()
                }
            }
        }

    }

    private fun clickers() {
        btnConfirm.setOnClickListener {
            // The adapter's list holds the current selections, and together with the slider values
            // it becomes the saved CurrentFilterModel.
            val adapter = rvFilter?.adapter as FilterAdapter
            val list = adapter.list
            Timber.e(" " + list)

            val values = rangeSlider.values
            Log.e("dsfsd", " " + values + "  ")
            val filter = CurrentFilterModel(
                list,
                values
            )
            ProductsUseCaseImpl().saveFilter(filter)
            // RESULT_OK tells the caller that a new filter was saved.
            setResult(RESULT_OK)
            finish()

        }

        viewTogglePrice.setOnClickListener {
            // Toggles the price container between visible and gone.
            if (viewPriceContainer.visibility == View.GONE) viewPriceContainer.visible()
            else viewPriceContainer.gone()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_reset, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_reset) {
            val adapter = rvFilter?.adapter as FilterAdapter?
            adapter?.resetAllOptions()
            // Puts the thumbs back at the slider bounds. For example, with valueFrom 10 and
            // valueTo 90 the values become [10, 90].
            rangeSlider.values =
                mutableListOf(rangeSlider.valueFrom, rangeSlider.valueTo)
        }

        // Returns true for every menu item, not only reset.
        return true
    }
}
