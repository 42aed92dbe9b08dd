/*
 * Holds one product's details as read by Gson, each @SerializedName naming its JSON key; it nests
 * one ProductsTypesModel plus lists of attributes, specifications and related ProductModel items.
 */
package com.fenraria.entities.productDetails

import com.google.gson.annotations.SerializedName
import com.fenraria.entities.ProductModel

/**
 * Only fav is a var, so it alone can change after parsing, and that change also alters this data
 * class's equals and hashCode.
 */
data class ProductDetailsModel(
    @SerializedName("id") val id: Int,
    @SerializedName("all_attributes") val allAttributes: List<AllAttributeModel>,
    @SerializedName("products_types") val productsTypes: ProductsTypesModel,
    @SerializedName("name") val name: String,
    @SerializedName("currency") val currency: String,
    @SerializedName("fav") var fav: Int,
    @SerializedName("in_cart") val inCart: Int,
    @SerializedName("details") val details: String,
    @SerializedName("specifications") val specifications: List<SpecificationModel>,
    @SerializedName("has_discount") val hasDiscount: Boolean,
    @SerializedName("rates") val rates: Float,
    @SerializedName("rates_total") val ratesTotal: Int,
    @SerializedName("related_products") val relatedProducts: List<ProductModel>
)
