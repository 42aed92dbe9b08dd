package com.fenraria.royalcats.core.presentationEnums

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The flow SendSms and ConfirmPhone serve; passed between them as the "from" extra.
 */
@Parcelize
enum class NavPhonePage : Parcelable {
    FORGET_PASSWORD,
    REGISTER,
    CHANGE_PHONE
}
