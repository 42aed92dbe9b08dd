/*
 * Gson-parsed image reference from which a full photo URL is built.
 */
package com.fenraria.entities.productDetails

import com.google.gson.annotations.SerializedName

data class ImageModel(
    @SerializedName("id")
    val id: Int,
    @SerializedName("image")
    val image: String,
    @SerializedName("image_path")
    val imagePath: String
) {
    /**
     * Plain concatenation with no separator added: imagePath "/img/" and image "a.jpg" give the
     * host followed by "/img/a.jpg".
     */
    val fullPath: String
        get() = "https://photos.example$imagePath$image"
}
