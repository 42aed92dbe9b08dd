/*
 * Describes a product attribute read from JSON, nested through attributes into a tree; isOpen and
 * isSelected are mutable UI state with no JSON key.
 */
package com.fenraria.entities

import com.google.gson.annotations.SerializedName

data class AttributeModel(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("attribute_type")
    val attributeType: String,
    @SerializedName("color")
    val color: String,
    var isOpen: Boolean = false,
    var isSelected: Boolean = false,
    @SerializedName("attributes")
    val attributes: List<AttributeModel>
)
