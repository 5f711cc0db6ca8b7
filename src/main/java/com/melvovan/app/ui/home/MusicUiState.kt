package com.melvovan.app.ui.home

import com.melvovan.app.data.model.MusicFeed

/**
 * The music list with the query, genre, type and sort it was asked for, so the screen shows the
 * choices behind the list; feed stays null until the first load succeeds.
 */
data class MusicUiState(
    val loading: Boolean = true,
    val feed: MusicFeed? = null,
    val error: String? = null,
    val query: String = "",
    val genre: String? = null,
    val type: String? = null,
    val sort: String = "newest",
)
