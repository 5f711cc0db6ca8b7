/*
 * Binds a song and its queue to a play callback, passing both when invoked.
 */
package com.melvovan.app.ui.home

import com.melvovan.app.data.model.Song

internal class HomeSongPlay(
    private val onPlaySong: (Song, List<Song>) -> Unit,
    private val song: Song,
    private val queue: List<Song>,
) : () -> Unit {
    override fun invoke() {
        onPlaySong(song, queue)
    }
}
