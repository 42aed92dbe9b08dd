/*
 * Holds one rating as Gson maps it from JSON. The timestamp stays a raw string and is never parsed
 * into a date.
 */
package com.fenraria.entities

import com.google.gson.annotations.SerializedName

data class RatesModel(
    @SerializedName("id")
    val id: Int,
    @SerializedName("rate")
    val rate: Float,
    @SerializedName("comment")
    val comment: String,
    @SerializedName("created_at_update")
    val created_at_update: String,
    @SerializedName("username")
    val username: String
)
