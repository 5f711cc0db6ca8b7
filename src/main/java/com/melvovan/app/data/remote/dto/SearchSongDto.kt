/*
 * One song search hit; id has no default, and artwork may be null.
 */
package com.melvovan.app.data.remote.dto

data class SearchSongDto(
    val id: Int,
    val title: String = "",
    val artist: String = "",
    val artwork: String? = null
)
