/*
 * Holds a song's required id, title and artist; artworkUrl defaults to null when omitted.
 */
package com.melvovan.app.data.model

data class SearchSong(
    val id: Int,
    val title: String,
    val artist: String,
    val artworkUrl: String? = null
)
