/*
 * Wraps the single has_addresses flag read from a JSON response.
 */
package com.fenraria.entities

import com.google.gson.annotations.SerializedName

data class HasAddressModel(
    @SerializedName("has_addresses")
    val hasAddresses: Boolean
)
