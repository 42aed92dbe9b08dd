/*
 * Holds one shopping-cart line that Gson fills from JSON keys, with its unit price, optional
 * discounted price, quantity, stock limit, line total and optional attribute list. fullPath builds
 * the image address from the stored parts.
 */
package com.fenraria.entities

import com.google.gson.annotations.SerializedName
import com.fenraria.entities.productDetails.AttributeModelX

/**
 * Only priceAfterDiscount and attributes are declared nullable, so code using them must handle a
 * missing value.
 */
data class CartModel(
    @SerializedName("id") val id: Int,
    @SerializedName("product_detail_id") val productDetailId: Int,
    @SerializedName("product_id") val productId: Int,
    @SerializedName("image_path") val imagePath: String,
    @SerializedName("image") val image: String,
    @SerializedName("name") val name: String,
    @SerializedName("number_of_available_products") val numberOfAvailableProducts: Int,
    @SerializedName("count") val count: Int,
    @SerializedName("price") val price: Float,
    @SerializedName("price_after_discount") val priceAfterDiscount: Float?,
    @SerializedName("currency") val currency: String,
    @SerializedName("has_discount") val hasDiscount: Boolean,
    @SerializedName("total") val total: Float,
    @SerializedName("details") val details: List<KeyValueModel>,
    @SerializedName("category_name") val categoryName: String,
    @SerializedName("attributes") val attributes: List<AttributeModelX>?
) {
    /**
     * Recomputed on every access by plain concatenation with no separator added, so imagePath
     * "/img/" and image "a.png" yield the host followed by "/img/a.png".
     */
    val fullPath get() = "https://store.example" + imagePath + image
}
