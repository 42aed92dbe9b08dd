/*
 * Holds one product as Gson maps it from JSON, with each field bound to its snake_case key by
 * @SerializedName. Only fav, inCart and defaultAttributes are var, so only they can be changed
 * after parsing.
 */
package com.fenraria.entities

import com.google.gson.annotations.SerializedName
import com.fenraria.entities.productDetails.AttributeModelX

data class ProductModel(
    @SerializedName("id")
    val id: Int,
    @SerializedName("image_path")
    val imagePath: String,
    @SerializedName("image")
    val image: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("price")
    val price: Float,
    @SerializedName("product_type_id")
    val productTypeId: Int,
    @SerializedName("price_after_discount")
    val priceAfterDiscount: Float,
    @SerializedName("currency")
    val currency: String,
    @SerializedName("category_name")
    val categoryName: String,
    @SerializedName("has_discount")
    val hasDiscount: Boolean,
    @SerializedName("available")
    val available: Boolean,
    @SerializedName("fav")
    var fav: Int,
    @SerializedName("in_cart")
    var inCart: Int,
    @SerializedName("default_attributes")
    var defaultAttributes:List<AttributeModelX>
) {
    /**
     * Joins a fixed host, then imagePath, then image, adding no separator, so any slash between
     * them must already be in imagePath or image.
     */
    val fullPath: String get() {
        return "https://store.example$imagePath$image"
    }
}
