/*
 * Holds one specification entry read by Gson; @Parcelize generates the Parcelable code so it can
 * travel in an Intent or Bundle.
 */
package com.fenraria.entities.productDetails

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Only color may be null.
 */
@Parcelize
data class SpecificationModel(
    @SerializedName("attribute_parent_name") val attributeParentName: String,
    @SerializedName("attribute_details_name") val attributeDetailsName: String,
    @SerializedName("color") val color: String?,
    @SerializedName("attribute_type") val attributeType: String
) : Parcelable
