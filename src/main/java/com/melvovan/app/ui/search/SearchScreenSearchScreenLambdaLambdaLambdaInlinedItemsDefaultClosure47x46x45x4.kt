/*
 * Renders the entry at a given index as a SearchSongRow, whose click goes through
 * SearchScreenSongClick and sends that song's Int id to onSongClick.
 */
package com.melvovan.app.ui.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.melvovan.app.data.model.SearchSong

/** Draws one song row per list item. */
class SearchScreenSearchScreenLambdaLambdaLambdaInlinedItemsDefaultClosure47x46x45x4(
    private val items: List<Any?>,
    private val onSongClick: (Int) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val song = items[index] as SearchSong
        // Keyed on both callback and song, so recomposition reuses one wrapper until either one
        // changes.
        val onClick: () -> Unit = remember(onSongClick, song) { SearchScreenSongClick(onSongClick, song) }
        SearchSongRow(song, onClick)
    }
}
