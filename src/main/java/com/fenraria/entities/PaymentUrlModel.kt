/*
 * Wraps the single payment_url string Gson reads from a JSON response.
 */
package com.fenraria.entities

import com.google.gson.annotations.SerializedName

data class PaymentUrlModel(
    @SerializedName("payment_url")
    val paymentUrl: String
)
