/*
 * Pairs a non-null song list with a MusicFilters value in one immutable result.
 */
package com.melvovan.app.data.model

data class MusicFeed(
    val songs: List<Song>,
    val filters: MusicFilters,
)
