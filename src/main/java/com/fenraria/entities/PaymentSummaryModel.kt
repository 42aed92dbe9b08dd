/*
 * Price totals parsed by Gson; only totalAfterCoupon is a nullable var, so it can be changed after
 * parsing.
 */
package com.fenraria.entities

import com.google.gson.annotations.SerializedName

data class PaymentSummaryModel(

    @SerializedName("total")
    val total: Float,

    @SerializedName("shipping_cost")
    val shippingCost: Float,

    @SerializedName("total_after_coupon")
    var totalAfterCoupon: Float?
)
