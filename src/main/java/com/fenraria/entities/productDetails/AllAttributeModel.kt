/*
 * Attribute group parsed by Gson, holding its id, name, type string and the AttributeModel options
 * found under "attributes".
 */
package com.fenraria.entities.productDetails

import com.google.gson.annotations.SerializedName

data class AllAttributeModel(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("attribute_type")
    val attributeType: String,
    @SerializedName("attributes")
    val attributes: List<AttributeModel>
)
