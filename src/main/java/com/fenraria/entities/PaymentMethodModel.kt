/*
 * A payment method parsed by Gson from JSON.
 */
package com.fenraria.entities

import com.google.gson.annotations.SerializedName

data class PaymentMethodModel(
    @SerializedName("id")
    val id: Int,

    @SerializedName("name")
    val name: String,

    @SerializedName("status")
    val status: Int,

    @SerializedName("type")
    val type: String,

    @SerializedName("icon")
    val icon: String,

    @SerializedName("image_path")
    val imagePath: String
){
    /**
     * Joins a fixed base address, imagePath and icon with no separator on each read, so "/img/"
     * and "a.png" give the base followed by "/img/a.png".
     */
    val fullPath: String get() = "https://store.example$imagePath$icon"
}
