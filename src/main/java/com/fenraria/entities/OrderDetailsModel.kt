/*
 * Holds the full details of one order as Gson parses them, binding each snake_case JSON key to a
 * field, including the address, CartModel line items and price totals.
 */
package com.fenraria.entities

import com.google.gson.annotations.SerializedName
import com.fenraria.entities.enums.OrderStatus

/**
 * Only coupon and totalAfterCoupon are nullable, but Gson ignores Kotlin nullability, so an absent
 * key can still leave another field null.
 */
data class OrderDetailsModel(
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

    @SerializedName("address")
    val address: AddressModel,

    @SerializedName("orders")
    val orders: List<CartModel>,

    @SerializedName("coupon")
    val coupon: Float?,

    @SerializedName("products_total")
    val productsTotal: Float,

    @SerializedName("total")
    val total: Float,

    @SerializedName("shipping_cost")
    val shippingCost: Float,

    @SerializedName("total_after_coupon")
    val totalAfterCoupon: Float?,

    @SerializedName("delivered")
    val delivered: Int
)
