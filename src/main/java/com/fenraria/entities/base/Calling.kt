/*
 * Generic response wrapper: two status codes, typed payload, optional message, error text.
 */
package com.fenraria.entities.base

data class Calling<T>(
    val mainCode: Int, val code: Int, val data: T, val message: String?, val error: String
) {
}
