/*
 * Holds a search screen's state as two separate flows that share one repository. A search waits
 * briefly, so fast typing triggers one request, then sets uiState to Loading and finally to Empty,
 * Success or Error. A chat with Eisya keeps a growing message list and a loading flag. While a
 * request is pending, further messages are ignored. The user's display name is stored for chat
 * requests, and it changes the opening greeting only while that greeting is the sole message.
 */
package com.melvovan.app.ui.search

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.melvovan.app.data.remote.NetworkModule
import com.melvovan.app.data.repository.SearchRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SearchViewModel(
    private val repository: SearchRepository,
) : ViewModel() {

    /**
     * Starts at Idle. Each search that passes its delay moves this to Loading and then to exactly
     * one of Empty, Success or Error.
     */
    private val _uiState = mutableStateOf<SearchUiState>(SearchUiState.Idle)
    val uiState: State<SearchUiState> = _uiState

    private val _eisyaMessages = mutableStateOf(
        listOf(
            EisyaChatMessage(
                text = eisyaOpeningIntro(null),
                isUser = false,
            ),
        ),
    )
    val eisyaMessages: State<List<EisyaChatMessage>> = _eisyaMessages

    private val _eisyaLoading = mutableStateOf(false)
    val eisyaLoading: State<Boolean> = _eisyaLoading

    /**
     * Only the latest launched search is kept, so cancelling it at the start of search() stops a
     * superseded query during its delay before it sets Loading.
     */
    private var searchJob: Job? = null
    private var eisyaEnabled: Boolean = true
    private var currentDisplayName: String? = null

    fun search(query: String) {
        searchJob?.cancel()
        // A blank query such as "   " resets to Idle right away and launches nothing.
        if (query.isBlank()) {
            _uiState.value = SearchUiState.Idle
            return
        }
        searchJob = viewModelScope.launch {
            // Light debounce for burst typing; a newer search cancels this job during the delay.
            delay(250)
            _uiState.value = SearchUiState.Loading
            // Empty is chosen only when songs, posts and users are all empty. One song with no
            // posts or users still gives Success.
            repository.search(query)
                .onSuccess { results ->
                    _uiState.value = if (
                        results.songs.isEmpty() &&
                        results.posts.isEmpty() &&
                        results.users.isEmpty()
                    ) {
                        SearchUiState.Empty
                    } else {
                        SearchUiState.Success(results)
                    }
                }
                .onFailure { error ->
                    _uiState.value = SearchUiState.Error(
                        error.message ?: "Unable to search right now.",
                    )
                }
        }
    }

    fun askEisya(message: String) {
        val trimmed = message.trim()
        // Disabled chat, a message that is blank after trimming, or a pending reply drops the
        // message without adding it to the list.
        if (!eisyaEnabled || trimmed.isEmpty() || _eisyaLoading.value) return

        // The user's message is appended before the request, so it shows while loading. += builds
        // a new list and reassigns the value, which is the change Compose observes.
        _eisyaMessages.value += EisyaChatMessage(text = trimmed, isUser = true)
        _eisyaLoading.value = true

        viewModelScope.launch {
            repository.askEisya(
                message = trimmed,
                userName = currentDisplayName,
            ).onSuccess { reply ->
                val answer = reply.ifBlank {
                    "Maaf, saya belum jumpa maklumat itu dalam Melvovan."
                }
                _eisyaMessages.value += EisyaChatMessage(text = answer, isUser = false)
            }.onFailure {
                _eisyaMessages.value += EisyaChatMessage(
                    text = "Maaf, Eisya tidak dapat menjawab sekarang.",
                    isUser = false,
                )
            }
            // Cleared after either outcome, which lets askEisya accept the next message.
            _eisyaLoading.value = false
        }
    }

    fun setEisyaEnabled(enabled: Boolean) {
        eisyaEnabled = enabled
        if (!enabled) {
            // Clearing the flag does not cancel a launched request. Its reply is still appended
            // when it arrives.
            _eisyaLoading.value = false
        }
    }

    fun setCurrentUser(displayName: String?) {
        // For example, " Ali " becomes "Ali". Null or whitespace becomes null, and an unchanged
        // name returns early.
        val normalized = displayName?.trim()?.takeIf { it.isNotBlank() }
        if (normalized == currentDisplayName) return
        currentDisplayName = normalized
        val existing = _eisyaMessages.value
        // Only the opening intro is replaced; an ongoing conversation is left alone.
        val hasConversation = existing.size != 1 || existing.first().isUser
        if (!hasConversation) {
            _eisyaMessages.value = listOf(
                EisyaChatMessage(
                    text = eisyaOpeningIntro(normalized),
                    isUser = false,
                ),
            )
        }
    }

    companion object {
        private fun eisyaOpeningIntro(displayName: String?): String {
            val name = displayName?.trim()?.takeIf { it.isNotBlank() }
            return if (name != null) {
                "Hai, $name 😊 Saya Eisya. Nak tanya pasal Melvovan boleh, nak sembang santai pun boleh."
            } else {
                "Hai 😊 Saya Eisya. Nak tanya pasal Melvovan boleh, nak sembang santai pun boleh. " +
                    "Saya boleh tahu nak panggil awak apa?"
            }
        }

        /**
         * Always builds a SearchViewModel over NetworkModule.apiService, whatever modelClass is
         * requested. That is why the cast is unchecked.
         */
        val Factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return SearchViewModel(repository = SearchRepository(NetworkModule.apiService)) as T
            }
        }
    }
}
