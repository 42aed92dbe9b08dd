/*
 * Flattened attribute record from Gson: its id, its parent's id, three name strings (parent,
 * attribute, details), a nullable color and a type string, each bound to an explicit snake_case
 * key.
 */
package com.fenraria.entities.productDetails

import com.google.gson.annotations.SerializedName

data class AttributeModelX(
    @SerializedName("attribute_id")
    val attributeId: Int,
    @SerializedName("attribute_parent_id")
    val attributeParentId: Int,
    @SerializedName("attribute_parent_name")
    val attributeParentName: String,
    @SerializedName("attribute_name")
    val attributeName: String,
    @SerializedName("attribute_details_name")
    val attributeDetailsName: String,
    @SerializedName("color")
    val color: String?,
    @SerializedName("attribute_type")
    val attributeType: String
)
