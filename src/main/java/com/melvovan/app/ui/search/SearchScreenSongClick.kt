/*
 * Adapts an Int callback into a no-argument click action that passes the held song's id.
 */
package com.melvovan.app.ui.search

import com.melvovan.app.data.model.SearchSong

internal class SearchScreenSongClick(
    private val onSongClick: (Int) -> Unit,
    private val song: SearchSong,
) : () -> Unit {
    override fun invoke() {
        onSongClick(song.id)
    }
}
