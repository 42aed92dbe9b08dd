/*
 * Cart contents from JSON: the entries plus allTotal, returned by the cart-changing calls.
 */
package com.fenraria.entities

import com.google.gson.annotations.SerializedName

data class CartDetailsModel(
    @SerializedName("all_total")
    val allTotal: Float,
    @SerializedName("carts")
    val carts: List<CartModel>
)
