/*
 * Describes one category as mapped by Gson, with flags for sub-categories and main status, a
 * product count and a computed image address.
 */
package com.fenraria.entities

import com.google.gson.annotations.SerializedName

data class CategoryModel(
    @SerializedName("id") val id: Int ,
    @SerializedName("image_path") val imagePath: String   ,
    @SerializedName("image") val image: String   ,
    @SerializedName("name") val name: String   ,
    @SerializedName("has_sub_category") val hasSubCategory: Boolean   ,
    @SerializedName("is_main_category") val isMainCategory: Boolean   ,
    @SerializedName("products_number") val productsNumber: Int
) {
    /**
     * The host, imagePath and image are joined as given, so any slash must already be part of
     * imagePath or image.
     */
    val fullPath   get() = "https://store.example" + imagePath + image
}
