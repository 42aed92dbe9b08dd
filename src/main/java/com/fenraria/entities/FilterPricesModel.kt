/*
 * Carries a price band's from and to bounds and a range value, all read from JSON as floats.
 */
package com.fenraria.entities

import com.google.gson.annotations.SerializedName

data class FilterPricesModel(
    @SerializedName("from")
    val from: Float,
    @SerializedName("to")
    val to: Float,
    @SerializedName("range")
    val range: Float
)
