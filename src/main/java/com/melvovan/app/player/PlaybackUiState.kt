/*
 * Bundles player state into one immutable value: current song, playing and visibility flags,
 * millisecond position and duration, neighbour availability and optional error text.
 */
package com.melvovan.app.player

import com.melvovan.app.data.model.Song

data class PlaybackUiState(
    val song: Song? = null,
    val isPlaying: Boolean = false,
    val shouldShowPlayer: Boolean = false,
    val positionMs: Long = 0,
    val durationMs: Long = 0,
    val hasPrevious: Boolean = false,
    val hasNext: Boolean = false,
    val errorMessage: String? = null,
    val errorActionLabel: String? = null
)
