/*
 * Holds one search hit parsed by Gson: an id, a name and a free-form type string.
 */
package com.fenraria.entities

import com.google.gson.annotations.SerializedName

data class SearchResultModel(
    @SerializedName("id")
    val id: Int,
    @SerializedName("type")
    val type: String,
    @SerializedName("name")
    val name: String
)
