/*
 * Describes the single product type under ProductDetailsModel's products_types key, with images,
 * stock count, prices and attributes as Gson reads them.
 */
package com.fenraria.entities.productDetails

import com.google.gson.annotations.SerializedName

/**
 * isShowCount is the only nullable property, so callers must handle null for it.
 */
data class ProductsTypesModel(
    @SerializedName("product_type_id") val productTypeId: Int,
    @SerializedName("images") val images: List<ImageModel>,
    @SerializedName("number_of_available_products") val numberOfAvailableProducts: Int,
    @SerializedName("is_show_count") val isShowCount: Boolean?,
    @SerializedName("price") val price: Float,
    @SerializedName("price_after_discount") val priceAfterDiscount: Float,
    @SerializedName("after_discount") val afterDiscount: Float,
    @SerializedName("has_discount") val hasDiscount: Boolean,
    @SerializedName("available") val available: Boolean,
    @SerializedName("attributes") val attributes: List<AttributeModelX>
)
