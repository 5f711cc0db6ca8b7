/*
 * Groups five lists of filter options, each empty unless the caller supplies it.
 */
package com.melvovan.app.data.model

data class MusicFilters(
    val genres: List<FilterOption> = emptyList(),
    val moods: List<FilterOption> = emptyList(),
    val features: List<FilterOption> = emptyList(),
    val types: List<FilterOption> = emptyList(),
    val sorts: List<FilterOption> = emptyList()
)
