/*
 * Order lifecycle states; Gson reads and writes each constant as its lowercase snake_case string,
 * so "in_shipping" becomes IN_SHIPPING.
 */
package com.fenraria.entities.enums

import com.google.gson.annotations.SerializedName

enum class OrderStatus {
    @SerializedName("new")
    NEW,
    @SerializedName("in_progress")
    IN_PROGRESS,
    @SerializedName("in_shipping")
    IN_SHIPPING,
    @SerializedName("done")
    DONE,
    @SerializedName("cancel_order")
    CANCEL_ORDER
}
