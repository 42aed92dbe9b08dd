/*
 * Groups what a home response carries: slider and category lists and three product lists for new,
 * best-seller and best-offer items.
 */
package com.fenraria.entities

import com.google.gson.annotations.SerializedName

/**
 * cartsNumber is the only nullable field, so callers must handle it being absent.
 */
data class HomeModel(
    @SerializedName("carts_number")
    val cartsNumber: Int?,
    @SerializedName("sliders")
    val sliders: List<SliderModel>,
    @SerializedName("categories")
    val categories: List<CategoryModel>,
    @SerializedName("new_products")
    val newProducts: List<ProductModel>,
    @SerializedName("best_seller_products")
    val bestSellerProducts: List<ProductModel>,
    @SerializedName("best_offer_products")
    val bestOfferProducts: List<ProductModel>
)
