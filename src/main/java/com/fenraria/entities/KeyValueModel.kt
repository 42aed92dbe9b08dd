/*
 * Pairs two strings and, unlike the other models, has no Gson field-name annotations.
 */
package com.fenraria.entities

data class KeyValueModel(
    val key: String,
    val value: String
)
