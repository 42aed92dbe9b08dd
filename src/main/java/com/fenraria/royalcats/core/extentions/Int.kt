package com.fenraria.royalcats.core.extentions

/**
 * Maps 1 to true and anything else to false.
 */
fun Int.toBool() = this == 1
