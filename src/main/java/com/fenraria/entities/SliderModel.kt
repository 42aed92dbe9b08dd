/*
 * Holds one slider entry parsed by Gson. categoryId, productId and link are nullable, so Gson
 * leaves them null when their keys are missing.
 */
package com.fenraria.entities

import com.google.gson.annotations.SerializedName

data class SliderModel(
    @SerializedName("id")
    val id: Int,
    @SerializedName("image_path")
    val imagePath: String,
    @SerializedName("image")
    val image: String,
    @SerializedName("link_type")
    val linkType: String,
    @SerializedName("category_id")
    val categoryId: Int?,
    @SerializedName("product_id")
    val productId: Int?,
    @SerializedName("link")
    val link: String?
) {
    /**
     * Builds the path the same way as ProductModel, with no separator added between its parts.
     */
    val fullPath: String get() {
        return "https://store.example$imagePath$image"
    }
}
