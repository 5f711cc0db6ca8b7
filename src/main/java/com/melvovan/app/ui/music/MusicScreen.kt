package com.melvovan.app.ui.music

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvovan.app.data.model.FilterOption
import com.melvovan.app.data.model.MusicFilters
import com.melvovan.app.data.model.Song
import com.melvovan.app.player.PlaybackUiState
import com.melvovan.app.ui.components.EmptyContent
import com.melvovan.app.ui.components.ErrorContent
import com.melvovan.app.ui.components.LoadingContent
import com.melvovan.app.ui.home.HomeSongRow
import com.melvovan.app.ui.home.MusicUiState
import com.melvovan.app.ui.theme.melvovanBackground
import com.melvovan.app.ui.theme.melvovanSurface
import com.melvovan.app.ui.theme.melvovanTextSecondary

/**
 * Searches and filters the music list: onFilter asks for (query, genre, type, sort), onReload for
 * the full list. The filters dialog offers the genres, types and sorts the list came with.
 */
@Composable
fun MusicScreen(
    musicState: MusicUiState,
    playbackState: PlaybackUiState,
    onReload: () -> Unit,
    onFilter: (String, String?, String?, String) -> Unit,
    onSongClick: (Song) -> Unit,
    onSongPlay: (Song, List<Song>) -> Unit,
) {
    // Follows the state's query, so clearing everything empties the field too.
    var query by rememberSaveable(musicState.query) { mutableStateOf(musicState.query) }
    var filtersOpen by rememberSaveable { mutableStateOf(false) }
    val search = { onFilter(query.trim(), musicState.genre, musicState.type, musicState.sort) }
    val filtered = musicState.query.isNotBlank() || musicState.genre != null || musicState.type != null ||
        musicState.sort != MusicUiState().sort

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(melvovanBackground)
            .padding(horizontal = 16.dp),
    ) {
        OutlinedTextField(
            value = query,
            onValueChange = { query = it },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 14.dp),
            label = ComposableSingletons.searchMusicLambda,
            singleLine = true,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = { search() }),
        )
        Row(modifier = Modifier.padding(vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Button(onClick = search, content = ComposableSingletons.searchButtonLambda)
            OutlinedButton(onClick = { filtersOpen = true }, content = ComposableSingletons.filtersOutlinedButtonLambda)
            OutlinedButton(
                onClick = {
                    query = ""
                    onFilter("", musicState.genre, musicState.type, musicState.sort)
                },
                content = ComposableSingletons.clearOutlinedButtonLambda,
            )
        }
        if (filtered) {
            Button(onClick = onReload, content = ComposableSingletons.clearFiltersButtonLambda)
        }
        val songs = musicState.feed?.songs.orEmpty()
        when {
            musicState.loading -> LoadingContent()
            musicState.error != null -> ErrorContent(musicState.error) {
                onFilter(musicState.query, musicState.genre, musicState.type, musicState.sort)
            }
            songs.isEmpty() -> EmptyContent("No songs match your search.")
            else -> {
                val rows = songs.chunked(2)
                val songRow = HomeSongRow(rows, onSongClick, onSongPlay, songs, playbackState)
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(vertical = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    items(rows.size) { index -> songRow(this, index) }
                }
            }
        }
    }

    if (filtersOpen) {
        MusicFiltersDialog(
            filters = musicState.feed?.filters ?: MusicFilters(),
            state = musicState,
            onDismiss = { filtersOpen = false },
            onApply = { genre, type, sort ->
                filtersOpen = false
                onFilter(query.trim(), genre, type, sort)
            },
        )
    }
}

/** Genre and type are picked or unpicked (none means all); one sort is always picked. */
@Composable
private fun MusicFiltersDialog(
    filters: MusicFilters,
    state: MusicUiState,
    onDismiss: () -> Unit,
    onApply: (String?, String?, String) -> Unit,
) {
    var genre by remember { mutableStateOf(state.genre) }
    var type by remember { mutableStateOf(state.type) }
    var sort by remember { mutableStateOf(state.sort) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = ComposableSingletons.filtersTextLambda,
        text = {
            Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                FilterGroup("Genre", filters.genres, genre) { genre = it.takeUnless { it == genre } }
                FilterGroup("Type", filters.types, type) { type = it.takeUnless { it == type } }
                FilterGroup("Sort", filters.sorts, sort) { sort = it }
            }
        },
        confirmButton = {
            TextButton(onClick = { onApply(genre, type, sort) }, content = ComposableSingletons.applyTextButtonLambda)
        },
        dismissButton = { TextButton(onClick = onDismiss, content = ComposableSingletons.cancelTextButtonLambda) },
        containerColor = melvovanSurface,
    )
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun FilterGroup(label: String, options: List<FilterOption>, selected: String?, onPick: (String) -> Unit) {
    Text(label, color = melvovanTextSecondary, fontSize = 13.sp, modifier = Modifier.padding(top = 8.dp))
    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        options.forEach { option ->
            FilterChip(selected = option.value == selected, onClick = { onPick(option.value) }, label = { Text(option.label) })
        }
    }
}
