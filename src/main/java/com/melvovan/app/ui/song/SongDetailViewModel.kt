/*
 * Loads one song by id from the repository and exposes the result as Compose state. Loading starts
 * when the ViewModel is built and can be repeated by calling loadSong. Each call first sets
 * Loading, then replaces it with Success or Error when the request finishes. The Factory takes the
 * repository from NetworkModule, so callers pass only the song id.
 */
package com.melvovan.app.ui.song

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.melvovan.app.data.remote.NetworkModule
import com.melvovan.app.data.repository.SongRepository
import kotlinx.coroutines.launch

class SongDetailViewModel(
    private val songId: Int,
    private val songRepository: SongRepository
) : ViewModel() {

    private val _uiState: MutableState<SongDetailUiState> = mutableStateOf(SongDetailUiState.Loading)
    val uiState: State<SongDetailUiState> = _uiState

    init {
        loadSong()
    }

    fun loadSong() {
        // This is set before the launch, so a retry shows Loading instead of the previous error
        // while the request runs.
        _uiState.value = SongDetailUiState.Loading
        viewModelScope.launch {
            // A failure with no message gets a fixed user-facing text, so Error always carries a
            // string.
            songRepository.getSong(songId).fold(
                onSuccess = { song -> _uiState.value = SongDetailUiState.Success(song) },
                onFailure = {
                    _uiState.value = SongDetailUiState.Error(
                        it.message ?: "Unable to load this song. Please try again."
                    )
                }
            )
        }
    }

    class Factory(private val songId: Int) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return SongDetailViewModel(
                songId = songId,
                songRepository = NetworkModule.songRepository
            ) as T
        }
    }
}
