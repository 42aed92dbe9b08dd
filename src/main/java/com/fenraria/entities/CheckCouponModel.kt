/*
 * Carries the order total before and after a coupon is applied.
 */
package com.fenraria.entities

import com.google.gson.annotations.SerializedName

data class CheckCouponModel(
    @SerializedName("total") val total: Float   ,
    @SerializedName("total_after_coupon") val totalAfterCoupon: Float    ,


    )
