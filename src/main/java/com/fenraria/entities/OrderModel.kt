/*
 * A shorter order record parsed by Gson from the same JSON keys as OrderDetailsModel, without
 * address, items or totals, plus a nullable has_rated flag.
 */
package com.fenraria.entities

import com.google.gson.annotations.SerializedName
import com.fenraria.entities.enums.OrderStatus

data class OrderModel(
    @SerializedName("id")
    val id: Int,

    @SerializedName("payment_method")
    val paymentMethod: String,

    @SerializedName("status")
    val status: String,

    @SerializedName("order_date")
    val orderDate: String,

    @SerializedName("status_id")
    val statusId: OrderStatus,

    @SerializedName("has_rated")
    val hasRated: Boolean?,

    @SerializedName("delivered")
    val delivered: Int
)
