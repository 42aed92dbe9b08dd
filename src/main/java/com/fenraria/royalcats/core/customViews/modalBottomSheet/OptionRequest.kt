/*
 * Wraps an option's id, title and optional drawable resource id so the option can travel through a
 * Parcel, then becomes an Option once a Context is available to resolve the drawable against the
 * current theme. Fields are written and read in one fixed order: id, title, icon.
 */
package com.fenraria.royalcats.core.customViews.modalBottomSheet

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import androidx.core.content.res.ResourcesCompat

class OptionRequest(
    val id: Int,
    val title: String,
    val icon: Int?,
) : Parcelable {

    internal fun toOption(context: Context): Option =
        Option(id, title, icon?.let { ResourcesCompat.getDrawable(context.resources, it, context.theme) })

    /**
     * Reads in the same order writeToParcel writes; a null string from the parcel becomes "null"
     * through toString.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString().toString(),
        source.readValue(Int::class.java.classLoader) as Int?
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {

        dest.writeInt(id)
        dest.writeString(title)
        // writeValue records null separately from any resource id, which readValue turns back into
        // a null icon.
        dest.writeValue(icon)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OptionRequest> = object : Parcelable.Creator<OptionRequest> {
            override fun createFromParcel(source: Parcel): OptionRequest {
                return OptionRequest(source)
            }

            override fun newArray(size: Int): Array<OptionRequest?> {
                return arrayOfNulls(size)
            }
        }
    }


}
