/*
 * Holds the store's phone, WhatsApp number and Instagram link as Gson maps them.
 */
package com.fenraria.entities

import com.google.gson.annotations.SerializedName

data class ContactModel(
    @SerializedName("phone") val phone: String ,
    @SerializedName("whatsapp_number") val whatsappNumber: String,
    @SerializedName("instagram_link") val instagramLink: String,
) {

}
