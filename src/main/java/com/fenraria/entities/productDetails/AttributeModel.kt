/*
 * One selectable attribute option with a nullable color; isSelected is a var, so the selection can
 * change after parsing.
 */
package com.fenraria.entities.productDetails

import com.google.gson.annotations.SerializedName

data class AttributeModel(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("attribute_type")
    val attributeType: String,
    @SerializedName("color")
    val color: String?,
    var isSelected: Boolean
)
