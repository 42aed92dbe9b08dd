/*
 * Describes a country with its code and default flag, mapped by Gson and passable between Android
 * components as a Parcelable. writeToParcel and CREATOR must keep the same field order.
 */
package com.fenraria.entities

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CountryModel constructor(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("country_code") val countryCode: String,
    @SerializedName("default") val default: Int
) : Parcelable {

    /**
     * Writes id, name, countryCode and default in this order, and createFromParcel reads them in
     * that same order, so any change must be made to both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(countryCode)
        parcel.writeInt(default)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CountryModel> {
        override fun createFromParcel(parcel: Parcel): CountryModel {
            // The !! calls throw if a string read from the parcel is null.
            return CountryModel(parcel.readInt(), parcel.readString()!!, parcel.readString()!!, parcel.readInt())
        }

        override fun newArray(size: Int): Array<CountryModel?> {
            return arrayOfNulls(size)
        }
    }
}
