package com.melvovan.app.data.remote.dto

/**
 * One page of a list; next and previous are the links to the neighbouring pages, null at either end.
 */
data class PaginatedDto<T>(
    val count: Int = 0,
    val next: String? = null,
    val previous: String? = null,
    val results: List<T> = emptyList()
)
