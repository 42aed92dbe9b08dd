/*
 * Id and name pair whose shipping cost is nullable, so it may be absent.
 */
package com.fenraria.entities.enums

data class IdNameModel(
    val id: Int,
    val name: String,
    val shipping_cost: Float?
)
