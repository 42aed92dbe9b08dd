/*
 * Maps one notification record from JSON: several ids, a numeric type, a title, a message and a
 * date.
 */
package com.fenraria.entities

import com.google.gson.annotations.SerializedName

/**
 * seen is an Int rather than a Boolean and date stays raw text, so callers interpret both
 * themselves.
 */
data class NotificationModel(
    @SerializedName("id")
    val id: Int,
    @SerializedName("type")
    val type: Int,
    @SerializedName("notifiable_id")
    val notifiableId: Int,
    @SerializedName("title")
    val title: String,
    @SerializedName("message")
    val message: String,
    @SerializedName("seen")
    val seen: Int,
    @SerializedName("user_id")
    val userId: Int,
    @SerializedName("date")
    val date: String
)
