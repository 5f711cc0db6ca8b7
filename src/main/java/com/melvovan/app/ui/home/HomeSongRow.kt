/*
 * Renders one row of song cards, choosing the row by index from a list of pre-grouped rows. Each
 * card gets a remembered click that reports the song and a remembered play action that passes the
 * song with the shared queue. Each card also gets the player's current song id, which is null when
 * no song is loaded, and its playing flag.
 */
package com.melvovan.app.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melvovan.app.data.model.Song
import com.melvovan.app.player.PlaybackUiState
import com.melvovan.app.ui.components.SongCard

class HomeSongRow(
    private val items: List<List<Song>>,
    private val onSongClick: (Song) -> Unit,
    private val onPlaySong: (Song, List<Song>) -> Unit,
    private val queue: List<Song>,
    private val playerState: PlaybackUiState,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val rowItems = items[index]
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            rowItems.forEach { song ->
                val onClick = remember(onSongClick, song) { HomeSongClick(onSongClick, song) }
                // Every card gets the same queue, so play hands over the full queue, not just this
                // row's songs.
                val onPlayClick = remember(onPlaySong, song, queue) { HomeSongPlay(onPlaySong, song, queue) }
                // Each card weighs 1, so two cards each take half the width less the 12dp gap, and
                // three cards take a third each.
                SongCard(
                    song = song,
                    onClick = onClick,
                    onPlay = onPlayClick,
                    modifier = Modifier.weight(1f),
                    currentSongId = playerState.song?.id,
                    isPlaying = playerState.isPlaying,
                )
            }
            // A lone song keeps half the row width instead of stretching
            if (rowItems.size == 1) {
                // The spacer adds a second weight of 1, so the card takes 1 of 2 shares.
                Spacer(modifier = Modifier.weight(1f))
            }
        }
    }
}
