/*
 * One page of typed results plus current page, last page and total count.
 */
package com.fenraria.entities.base

data class PaginationModel<T>(
    val current_page: Int,
    val last_page: Int,
    val total: Int,
    val data: List<T>
)
