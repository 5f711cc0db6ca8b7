/*
 * The three states the song detail screen moves through: loading, a loaded song, or an error
 * message.
 */
package com.melvovan.app.ui.song

import com.melvovan.app.data.model.Song

sealed interface SongDetailUiState {
    data object Loading : SongDetailUiState
    data class Success(val song: Song) : SongDetailUiState
    data class Error(val message: String) : SongDetailUiState
}
