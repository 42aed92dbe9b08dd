/*
 * Holds one saved delivery address as Gson reads it from JSON, each field mapped to a snake_case
 * key, and is Parcelable so it can travel in a Bundle or Intent.
 */
package com.fenraria.entities

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Only tradeMark is declared nullable; defaultAddress is an Int flag, matching the Int that
 * makeAddressPrimary takes.
 */
@Parcelize
data class AddressModel(
    @SerializedName("id")
    val id: Int,
    @SerializedName("country_code")
    val countryCode: String,
    @SerializedName("phone")
    val phone: String,
    @SerializedName("street_name")
    val streetName: String,
    @SerializedName("building_number")
    val buildingNumber: String,
    @SerializedName("trade_mark")
    val tradeMark: String?,
    @SerializedName("region_id")
    val regionId: Int,
    @SerializedName("region_name")
    val regionName: String,
    @SerializedName("city_id")
    val cityId: String,
    @SerializedName("city_name")
    val cityName: String,
    @SerializedName("default_address")
    val defaultAddress: Int,
):Parcelable
