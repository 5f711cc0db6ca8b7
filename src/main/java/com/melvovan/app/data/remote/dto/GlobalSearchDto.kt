/*
 * Bundles song, post and user results for one query; each list defaults to empty.
 */
package com.melvovan.app.data.remote.dto

data class GlobalSearchDto(
    val success: Boolean = false,
    val query: String = "",
    val songs: List<SearchSongDto> = emptyList(),
    val posts: List<SearchPostDto> = emptyList(),
    val users: List<SearchUserDto> = emptyList()
)
