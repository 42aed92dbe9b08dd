/*
 * Gson-parsed filter data: a nullable price band, which callers must handle, and the list of
 * attribute filters.
 */
package com.fenraria.entities

import com.google.gson.annotations.SerializedName

data class FilterModel(
    @SerializedName("filter_prices")
    val filterPrices: FilterPricesModel?,
    @SerializedName("all_filters")
    val allFilters: List<AttributeModel>
)
