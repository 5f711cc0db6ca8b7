package com.melvovan.app.ui.home

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.melvovan.app.data.remote.NetworkModule
import com.melvovan.app.data.repository.SongRepository
import kotlinx.coroutines.launch

/**
 * Holds the home feed and the music list, both loaded when the view model is built.
 */
class HomeViewModel(
    private val songRepository: SongRepository
) : ViewModel() {

    /**
     * Starts as Loading, so the first frame shows the spinner before init's refresh has run.
     */
    private val _homeUiState: MutableState<HomeUiState> = mutableStateOf(HomeUiState.Loading)
    val homeUiState: State<HomeUiState> = _homeUiState

    private val _musicUiState: MutableState<MusicUiState> = mutableStateOf(MusicUiState())
    val musicUiState: State<MusicUiState> = _musicUiState

    init {
        refresh()
    }

    /** Reloads the home feed and the music list, keeping the music list's current choices. */
    fun refresh() {
        loadHome()
        val music = _musicUiState.value
        // The music list reloads with the query, genre, type and sort already chosen, not the
        // defaults.
        loadMusic(music.query, music.genre, music.type, music.sort)
    }

    fun loadHome() {
        // Set before the request starts, so a reload swaps the old feed for the loading screen.
        _homeUiState.value = HomeUiState.Loading
        viewModelScope.launch {
            _homeUiState.value = songRepository.getHome().fold(
                onSuccess = { HomeUiState.Success(it) },
                onFailure = { HomeUiState.Error(it.message ?: "Unable to load the home feed. Please try again.") }
            )
        }
    }

    fun loadMusic(query: String = "", genre: String? = null, type: String? = null, sort: String = "newest") {
        // The previous feed is carried over so the list stays on screen while loading. The old
        // error is dropped.
        val asked = MusicUiState(loading = true, feed = _musicUiState.value.feed, query = query, genre = genre, type = type, sort = sort)
        _musicUiState.value = asked
        viewModelScope.launch {
            _musicUiState.value = songRepository.getMusic(query, genre, type, sort).fold(
                onSuccess = { asked.copy(loading = false, feed = it) },
                onFailure = { asked.copy(loading = false, error = it.message ?: "Unable to load music. Please try again.") }
            )
        }
    }

    object Factory : ViewModelProvider.Factory {
        /**
         * Always builds a HomeViewModel, whatever modelClass asks for. The cast is unchecked.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            HomeViewModel(NetworkModule.songRepository) as T
    }
}
