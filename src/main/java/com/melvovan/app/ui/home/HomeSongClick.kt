/*
 * Binds a song to a click callback, passing the song itself when invoked.
 */
package com.melvovan.app.ui.home

import com.melvovan.app.data.model.Song

internal class HomeSongClick(
    private val onSongClick: (Song) -> Unit,
    private val song: Song,
) : () -> Unit {
    override fun invoke() {
        onSongClick(song)
    }
}
