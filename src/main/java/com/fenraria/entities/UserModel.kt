/*
 * Holds one user as Gson maps it from JSON. active is an Int rather than a Boolean, so it keeps
 * whatever number the JSON sends.
 */
package com.fenraria.entities

import com.google.gson.annotations.SerializedName

data class UserModel(
    @SerializedName("id")
    val id: Int,
    @SerializedName("country_code")
    val countryCode: String,
    @SerializedName("phone")
    val phone: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("email")
    val email: String,
    @SerializedName("active")
    val active: Int,
    @SerializedName("api_token")
    val apiToken: String,
    @SerializedName("language")
    val language: String
)
