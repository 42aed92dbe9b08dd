/*
 * Holds one Gson-parsed question and answer pair, plus a local isOpen flag that has no JSON name.
 */
package com.fenraria.entities

import com.google.gson.annotations.SerializedName

data class FaqModel(
    @SerializedName("question")
    val question: String,
    @SerializedName("answer")
    val answer: String,
    var isOpen: Boolean = false
)
